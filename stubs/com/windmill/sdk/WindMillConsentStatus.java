// Stand-in for the WindMill GDPR consent states.
package com.windmill.sdk;

public enum WindMillConsentStatus {
    UNKNOWN, ACCEPT, DENIED
}
