package com.obnovio.sdk.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ToastUtil {
    public static Toast toast;

    public static void show(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showShortToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showShortToastInCenter(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    public static void showSystemToast(Toast toast) {
        try {
            //拿到service方法的上的方法。
            Method getService = Toast.class.getDeclaredMethod("getService");
            getService.setAccessible(true);
            //拿到service对象
            final Object iNotificationManager = getService.invoke(null);

            Class<?> iNotificationManagerCls = Class.forName("android.app.INotificationManager");

            //动态代理INotificationManager
            Object proxy = Proxy.newProxyInstance(
                    toast.getClass().getClassLoader(),
                    new Class[]{iNotificationManagerCls},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            //如果进入的是enqueueToast或者enqueueToastEx方法
                            if ("enqueueToast".equals(method.getName()) || "enqueueToastEx".equals(method.getName())) {
                                args[0] = "android";//替换包名，系统包名绕过检测
                            }
                            return method.invoke(iNotificationManager, args);
                        }
                    }
            );

         /*--------------拿到toast的sService属性----------------*/
            Field sService = Toast.class.getDeclaredField("sService");
            sService.setAccessible(true);
            //替换sService属性
            sService.set(null, proxy);
            //发土司
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void show(Context context, int resid) {
        showToast(context, context.getString(resid), Toast.LENGTH_LONG);
    }

    public static void show(Context context, int resid, int time) {
        showToast(context, context.getString(resid), time);
    }

    public static void show(Context context, String text, int time) {
        showToast(context, text, time);
    }

    public static void showToast(Context context, String text, int duration) {

        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), text, duration);
        } else {
            toast.setText(text);
            toast.setDuration(duration);
        }
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 150); //横向和竖向的位置
        toast.show();
    }

    public static void showToast(Context context, String text, int duration, int gravity) {

        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), text, duration);
        } else {
            toast.setText(text);
            toast.setDuration(duration);
        }
        toast.setGravity(gravity, 0, 150); //横向和竖向的位置
        toast.show();
    }

}
