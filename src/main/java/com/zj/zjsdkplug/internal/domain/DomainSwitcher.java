/*
 * Keeps the SDK's list of server base URLs and which one is main. The list is parsed from the
 * system property on every call, so a changed property takes effect at once, while the switch
 * count lives in the singleton.
 */
package com.zj.zjsdkplug.internal.domain;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The server domains of the SDK (config, push and report). They are set with the system property
 * "zjsdk.server": one base URL, or several separated by commas, the first being the main one.
 * The app config's switch_main_domain moves the main domain to the next one.
 */
public class DomainSwitcher {
    public static final String PROPERTY = "zjsdk.server";

    public static class DomainConfigHolder {
        private static final DomainConfigHolder INSTANCE = new DomainConfigHolder();
        private int mainIndex;

        public static DomainConfigHolder getInstance() {
            return INSTANCE;
        }

        /**
         * Blank or whitespace-only entries are dropped and the rest trimmed, e.g. "a, ,b" gives
         * [a, b].
         */
        private List<String> getDomains() {
            List<String> domains = new ArrayList<>();
            String value = System.getProperty(PROPERTY);
            if (!TextUtils.isEmpty(value)) {
                for (String domain : value.split(",")) {
                    if (!domain.trim().isEmpty()) {
                        domains.add(domain.trim());
                    }
                }
            }
            return domains;
        }

        /**
         * The main base URL, or null when none is set.
         */
        public synchronized String getMainDomain() {
            List<String> domains = getDomains();
            // The index wraps with the list size, e.g. three domains and two switches give the
            // third; after a third switch the first is main again.
            return domains.isEmpty() ? null : domains.get(mainIndex % domains.size());
        }

        public synchronized void switchMainDomain() {
            mainIndex++;
        }
    }
}
