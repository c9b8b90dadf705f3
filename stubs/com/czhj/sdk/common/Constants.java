// Stand-in marking the WindMill common module as present.
package com.czhj.sdk.common;

public class Constants {
}
