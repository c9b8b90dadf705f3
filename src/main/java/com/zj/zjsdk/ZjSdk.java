package com.zj.zjsdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.zj.zjsdk.api.AdApi;
import com.zj.zjsdk.sdk.a.PluginLoader;
import com.zj.zjsdk.sdk.b.LogUtil;
import com.zj.zjsdk.sdk.b.ProcessNames;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 对接广告联盟SDK入口
 */
public class ZjSdk {
    public static final String TAG = "ZjSdk";
	/**
	 * initialized is only set after the plugin API's init call returns without throwing. readyFlag
	 * backs isReady() and lets start() succeed at once.
	 */
	private static final AtomicBoolean initialized = new AtomicBoolean(false);
	private static final AtomicBoolean readyFlag = new AtomicBoolean(false);
	private static List<Integer> platforms;

    /**
     * 初始化方法, 可在application中调用
     *
     * @param context 上下文
     * @param config  初始化配置参数
     * @see ZJConfig
     */
    public synchronized static void init(Context context, ZJConfig config) {
		// All init overloads funnel into the four-argument version. Only initWithoutStart passes
		// autoStart false.
		init(context, config, null, true);
	}

    /**
     * 初始化方法, 可在application中调用
     *
     * @param context  上下文
     * @param config   初始化配置参数
     * @param callback 初始化结果回调
     * @see ZJConfig
     */
    public synchronized static void init(Context context, ZJConfig config, ZjSdkInitListener callback) {
		init(context, config, callback, true);
	}

    /**
     * 初始化方法, 可在application中调用
     *
     * @param context   上下文
     * @param config    初始化配置参数
     * @param callback  初始化结果回调
     * @param autoStart 是否在初始化后直接启动插件
     * @see ZJConfig
     */
    public synchronized static void init(Context context, ZJConfig config, ZjSdkInitListener callback, boolean autoStart) {

        // 防重复初始化
        if (initialized.get()) {
            // Repeat calls after a successful init report initSuccess again without running
            // anything.
            Log.e(TAG, "ignore");
            if (null != callback) {
                callback.initSuccess();
            }
            return;
        }

        try {
            // 进程控制，保证只在应用主进程中初始化sdk
            String procName = ProcessNames.getProcessName(context);
            // Only the process whose name equals the app process name initializes. Others get
            // initFail 999001 and leave initialized false, so a later call in the main process
            // still runs.
            if (!Objects.equals(ProcessNames.getAppProcessName(context), procName)) {
                if (callback != null) {
                    callback.initFail(999001, "ignore init on process: " + procName);
                }
                return;
            }

			// 初始化插件加载器
            try {
                synchronized (PluginLoader.class) {
                    PluginLoader.getInstance().init(context.getApplicationContext());
                }
                AdApi api = PluginLoader.getInstance().getApi();
				// With autoStart true the application context and callback reach the API. With
				// false the caller's context is passed and the callback is not, so it gets no
				// initSuccess from this path and start() must follow.
				if (autoStart) {
					api.init(context.getApplicationContext(), config, callback);
				} else {
					api.initWithoutStart(context, config);
				}
                // Not reached when loading or API init throws. The callback then gets initFail
                // 999001 with the stack trace, and init can be tried again.
                initialized.set(true);
            } catch (Throwable e) {
                LogUtil.error(TAG, "init error", e);
                if (callback != null) {
                    callback.initFail(999001, Log.getStackTraceString(e));
                }
            }
        } catch (Throwable e) {
            // The outer catch covers the process-name lookup and reports failures with the same
            // code 999001.
            LogUtil.error(TAG, "init error", e);
            if (callback != null) {
                callback.initFail(999001, Log.getStackTraceString(e));
            }
        }
    }

	/**
	 * 初始化方法
	 *
	 * @param context 上下文
	 * @param appId   广告的appId
	 * @deprecated use {@link #init(Context, ZJConfig)} instead
	 */
	@Deprecated
	public static void init(Context context, String appId) {
		// Deprecated overloads build a config holding only appId, plus userId where given. All
		// other fields keep their builder defaults.
		init(context, new ZJConfig.Builder(appId).build(), null, true);
	}

    /**
     * 初始化方法
     *
     * @param context  上下文
     * @param appId    广告的appId
     * @param callback 初始化结果回调
     */
    @Deprecated
    public static void init(Context context, String appId, ZjSdkInitListener callback) {
        init(context, new ZJConfig.Builder(appId).build(), callback, true);
    }

    /**
     * 初始化方法
     *
     * @param context 上下文
     * @param appId   广告的appId
     * @param uid     用户唯一标识
     */
    @Deprecated
    public static void init(Context context, String appId, String uid) {
        init(context, new ZJConfig.Builder(appId).userId(uid).build(), null, true);
    }

    /**
     * 初始化方法
     *
     * @param context  上下文
     * @param appId    广告的appId
     * @param uid      用户唯一标识
     * @param callback 初始化结果回调
     */
    @Deprecated
    public synchronized static void init(Context context, String appId, String uid, ZjSdkInitListener callback) {
        init(context, new ZJConfig.Builder(appId).userId(uid).build(), callback, true);
    }

	/**
	 * 设置当前进程名，修改sdk对当前进程的判断
	 *
	 * @param procName 进程名
	 */
	public static void setCurrProcessName(String procName) {
		// Changes the process name that init and start compare against the app process name.
		ProcessNames.setProcessName(procName);
	}

	/**
	 * 获取sdk的版本号
	 *
	 * @param context 上下文
	 * @return 返回sdk版本号
	 */
	public static String getSdkVersion(Context context) {
		return "2.4.24.0";
	}

	/**
	 * initWithoutStart 初始化sdk，但是不启动插件.
	 * 调用此方法后需调用{@link #start}方法启动插件
	 *
	 * @param context 上下文
	 * @param config  初始化配置参数
	 */
	public synchronized static void initWithoutStart(Context context, ZJConfig config) {
		init(context, config, null, false);
	}

	public synchronized static void start(OnStartListener callback) {
		// Once ready, start reports success immediately without the process check.
		if (isReady()) {
			if (null != callback) {
				callback.onStartSuccess();
			}
			return;
		}
		// 进程控制，保证只在应用主进程中启动sdk
		String procName = ProcessNames.getProcessName((Context) null);
		// Same main-process rule as init, failing with 999001. This lookup is done without a
		// context.
		if (!Objects.equals(ProcessNames.getAppProcessName(null), procName)) {
			if (callback != null) {
				callback.onStartFailed(999001, "ignore start on process: " + procName);
			}
			return;
		}
		AdApi api = PluginLoader.getInstance().getApi();
		// A null API is reported as 999002, asking for initWithoutStart to be called first.
		if (api != null) {
			api.start(callback);
		} else if (callback != null) {
			callback.onStartFailed(999002, "请先调用initWithoutStart方法");
		}
	}

	public interface OnStartListener {
		/**
		 * 插件启动成功
		 */
		void onStartSuccess();

		/**
		 * 插件启动失败
		 *
		 * @param errCode 错误码
		 * @param msg     错误描述
		 */
		void onStartFailed(int errCode, String msg);
	}

	public interface ZjSdkInitListener {
        /** 初始化成功回调 */
        void initSuccess();

        /** 初始化失败回调 */
        void initFail(int code, String msg);
    }

    /**
     * 注册JS交互对象到广告SDK中
     *
     * @param activity    广告展示的Activity
     * @param jsInterface JS交互对象
     */
    public static void registerJSBridge(Activity activity, Object jsInterface) {
        PluginLoader.getInstance().registerJSBridge(activity, jsInterface);
    }

    /**
     * 注销JS交互对象到广告SDK中
     *
     * @param jsInterface 需要注销的JS交互对象
     */
    public static void unregisterJSBridge(Object jsInterface) {
        PluginLoader.getInstance().unregisterJSBridge(jsInterface);
    }

    /**
     * 设置个性化推荐状态
     *
     * @param personalized_state 个性化推荐状态
     * @return Boolean, true：设置成功
     */
    public static boolean setPersonalizedState(int personalized_state) {
        return PluginLoader.getInstance().setPersonalizedState(personalized_state);
    }

    /**
     * 设置是否允许程序化广告状态
     *
     * @param programmatic_state 程序化广告状态
     */
    public static void setProgrammaticState(int programmatic_state) {
        PluginLoader.getInstance().setProgrammaticState(programmatic_state);
    }


	/**
	 * sdk可以启动进而支持广告请求
	 */
	public static synchronized boolean isReady() {
		return readyFlag.get();
	}

	/**
	 * 设置ready标识位
	 */
	private static synchronized void ready() {
		readyFlag.set(true);
	}

	/**
	 * The list is stored as given, and getPlats returns that same reference.
	 */
	public static void setPlats(List<Integer> plats) {
		platforms = plats;
	}

	public static List<Integer> getPlats() {
		return platforms;
	}
}
