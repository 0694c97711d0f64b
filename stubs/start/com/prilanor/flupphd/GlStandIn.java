// Stand-in for the GPU (there is none here), for the start and the tests: a GL10 and GL11 that
// hands out texture names, answers strings, reports no error and records every other call with
// its number arguments, e.g. "glBindTexture 3553 2".
package com.prilanor.flupphd;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public final class GlStandIn implements InvocationHandler {
    public final List<String> calls = new ArrayList<String>();
    public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class, GL11.class }, this);
    int nextTexture = 1;

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        if (name.equals("glGenTextures")) {
            int[] ids = (int[]) args[1];
            for (int i = 0; i < (Integer) args[0]; i++) {
                ids[(Integer) args[2] + i] = nextTexture++;
            }
        }
        if (name.equals("glGetString")) {
            return "stand-in";
        }
        StringBuilder call = new StringBuilder(name);
        for (int i = 0; args != null && i < args.length; i++) {
            if (args[i] instanceof Number) {
                call.append(' ').append(args[i]);
            }
        }
        calls.add(call.toString());
        Class<?> type = method.getReturnType();
        // Every other query answers 0, false or null, and output arrays stay unfilled, unlike a
        // real GL.
        return type == int.class ? (Object) 0 : type == boolean.class ? (Object) false : null;
    }
}
