/*
 * Small callback interfaces taking zero, one or two arguments, with the result type always as the
 * first type parameter.
 */
package com.zj.zjsdkplug.internal.utils;

public class Functions {

    public interface Function0<R> {
        R call();
    }

    /// 有一个参数的方法
    public interface Function1<R,T> {
        R call(T k);
    }

    /// 有二个参数的方法
    public interface Function2<R, T1, T2> {
        R call(T1 k1, T2 k2);
    }
}
