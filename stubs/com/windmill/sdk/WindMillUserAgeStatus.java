// Stand-in for the WindMill age-restriction states.
package com.windmill.sdk;

public enum WindMillUserAgeStatus {
    WindAgeRestrictedStatusUnknown, WindAgeRestrictedStatusYES, WindAgeRestrictedStatusNO
}
