// Stand-in for the ZJ task-wall SDK's entry: its version, which the plugin logs, and its CPA, CPL
// and history pages, each a plain Fragment that names its list, the slot and the extra data.
package com.zj.task;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class ZJTaskSDK {
    public static String getSDKVersion() {
        return "stand-in";
    }

    public static Fragment getCPAFragment(String posId, String extra) {
        return TaskFragment.of("CPA", posId, extra);
    }

    public static Fragment getCPLFragment(String posId, String extra) {
        return TaskFragment.of("CPL", posId, extra);
    }

    public static Fragment getHistoryFragment(String posId, String extra) {
        return TaskFragment.of("history", posId, extra);
    }

    public static class TaskFragment extends Fragment {
        static TaskFragment of(String list, String posId, String extra) {
            Bundle args = new Bundle();
            args.putString("list", list);
            args.putString("posId", posId);
            args.putString("extra", extra);
            TaskFragment fragment = new TaskFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Bundle args = requireArguments();
            TextView text = new TextView(inflater.getContext());
            text.setText(args.getString("list") + " tasks of " + args.getString("posId") + " (" + args.getString("extra") + ")");
            return text;
        }
    }
}
