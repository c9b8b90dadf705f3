/*
 * Lazily created singleton that holds one Controller deciding which device data and permissions
 * may be used. A caller either installs its own Controller subclass or passes a JSONObject, which
 * setCustomControllerData wraps in an anonymous Controller. That Controller reads the JSON on
 * every call instead of copying it, so keys that are missing fall back to the defaults passed to
 * opt* (true for flags, empty strings for ids). The base Controller class supplies permissive
 * defaults for every method the caller does not override.
 */
package com.zj.zjsdk;

import android.location.Location;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 厂商自定义广告联盟权限数据管理类
 */
public class ZjCustomController {
    private static ZjCustomController sInstance = null;

    /**
     * The instance is built on the first call and the same one is returned on every later call.
     */
    public static ZjCustomController getInstance() {
        if (sInstance == null) {
            sInstance = new ZjCustomController();
        }
        return sInstance;
    }

    /**
     * 权限控制接口
     */
    private Controller mCustomController;

    /**
     * 设置广告联盟自定义参数
     *
     * @param json json对象
     *             {
     *             "canReadLocation": true,
     *             "macAddress": "",
     *             "androidId": "",
     *             "imei": "",
     *             "oaid": "",
     *             "canReadInstalledPackages": true,
     *             "installedPackages": [],
     *             "locationProvider": "",
     *             "locationLongitude": 0.0,
     *             "locationLatitude": 0.0,
     *             "canUseStoragePermission": true,
     *             "canUsePhoneState": true,
     *             "canUseAndroidId": true,
     *             "canUseOaid": true,
     *             "canUseMacAddress": true,
     *             "canUseNetworkState": true
     *             }
     */
    public void setCustomControllerData(JSONObject json) {
        // A null argument keeps whatever controller is already set; it does not clear it.
        if (null == json) return;
        // The same JSONObject is kept by reference, so later edits to it by the caller change what
        // the getters return.
        final JSONObject data = json;
        setCustomController(new Controller() {
            @Override
            public boolean canReadLocation() {
                // Defaults to true, so a missing key means the data may be read, matching the base
                // Controller.
                return data.optBoolean("canReadLocation", true);
            }

            @Override
            public String getMacAddress() {
                return data.optString("macAddress", "");
            }

            @Override
            public String getAndroidId() {
                return data.optString("androidId", "");
            }

            @Override
            public String getImei() {
                return data.optString("imei", "");
            }

            @Override
            public String[] getImeis() {
                // Always returns a one-element array built from the "imei" key, holding an empty
                // string when the key is absent. The base class returns null instead.
                return new String[]{data.optString("imei", "")};
            }

            @Override
            public String getOaid() {
                return data.optString("oaid", "");
            }

            @Override
            public boolean canReadInstalledPackages() {
                return data.optBoolean("canReadInstalledPackages", true);
            }

            @Override
            public List<String> getInstalledPackages() {
                final ArrayList<String> list = new ArrayList<>();
                // A missing key or a value that is not an array yields null here, which produces
                // an empty list rather than null.
                final JSONArray pkgList = data.optJSONArray("installedPackages");
                if (pkgList != null && pkgList.length() > 0) {
                    for (int i = 0; i < pkgList.length(); i++) {
                        try {
                            // An element that cannot be read throws JSONException, which the catch
                            // below swallows so the loop moves on to the next index.
                            final Object obj = pkgList.get(i);
                            // Only non-empty strings are kept; for example ["a", "", 5] gives
                            // ["a"].
                            if (obj instanceof String && !TextUtils.isEmpty((String) obj)) {
                                list.add((String) obj);
                            }
                        } catch (JSONException e) {
                            // 跳过无法读取的元素
                        }
                    }
                }
                return list;
            }

            @Override
            public Location getLocation() {
                final String provider = data.optString("locationProvider", "");
                final double longitude = data.optDouble("locationLongitude", 0);
                final double latitude = data.optDouble("locationLatitude", 0);
                // A Location is always returned, even with no keys set, in which case the provider
                // is an empty string and the coordinates are 0,0.
                final Location loc = new Location(provider);
                loc.setLongitude(longitude);
                loc.setLatitude(latitude);
                return loc;
            }

            @Override
            public boolean canUseStoragePermission() {
                return data.optBoolean("canUseStoragePermission", true);
            }

            @Override
            public boolean canUsePhoneState() {
                return data.optBoolean("canUsePhoneState", true);
            }

            @Override
            public boolean canUseAndroidId() {
                return data.optBoolean("canUseAndroidId", true);
            }

            @Override
            public boolean canUseOaid() {
                return data.optBoolean("canUseOaid", true);
            }

            @Override
            public boolean canUseMacAddress() {
                return data.optBoolean("canUseMacAddress", true);
            }

            @Override
            public boolean canUseNetworkState() {
                return data.optBoolean("canUseNetworkState", true);
            }
        });
    }

    /**
     * 获取自定义权限控制接口
     *
     * @return 自定义权限控制接口
     */
    public Controller getCustomController() {
        // Returns null until setCustomController or setCustomControllerData has run.
        return this.mCustomController;
    }

    /**
     * 设置自定义权限控制
     *
     * @param customController 自定义权限控制
     */
    public void setCustomController(Controller customController) {
        // Replaces any earlier controller, including one built from JSON; passing null clears it.
        this.mCustomController = customController;
    }

    /**
     * 权限控制接口
     */
    public static class Controller {
        /**
         * Base defaults: every can* check returns true, the id getters return empty strings, and
         * getImeis, getInstalledPackages and getLocation return null.
         */
        public boolean canReadLocation() {
            return true;
        }

        public boolean canUseMacAddress() {
            return true;
        }

        public boolean canUsePhoneState() {
            return true;
        }

        public boolean canUseNetworkState() {
            return true;
        }

        public boolean canUseAndroidId() {
            return true;
        }

        public boolean canUseOaid() {
            return true;
        }

        /**
         * The JSON-backed controller does not override this, so it always reports true there.
         */
        public boolean canRecordAudio() {
            return true;
        }

        public String[] getImeis() {
            return null;
        }

        public List<String> getInstalledPackages() {
            return null;
        }

        public boolean canReadInstalledPackages() {
            return true;
        }

        public String getOaid() {
            return "";
        }

        public String getImei() {
            return "";
        }

        public String getAndroidId() {
            return "";
        }

        public String getMacAddress() {
            return "";
        }

        public Location getLocation() {
            return null;
        }

        public boolean canUseStoragePermission() {
            return true;
        }
    }
}
