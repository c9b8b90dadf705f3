// Stand-in marking the GDT SDK as present.
package com.qq.e.comm.managers;

public class GDTAdSdk {
}
