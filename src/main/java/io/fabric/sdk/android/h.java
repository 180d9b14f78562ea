package io.fabric.sdk.android;

import android.content.Context;

import io.fabric.sdk.android.services.common.IdManager;
import io.fabric.sdk.android.services.concurrency.DependsOn;

import java.io.File;
import java.util.Collection;

public abstract class h<Result> implements Comparable
{

    Context g;

    c e;

    IdManager i;

    final DependsOn j = getClass().getAnnotation(DependsOn.class);

    f<Result> h_3;

    g<Result> f = new g<>(this);

    /**
     * o() uses the controller stored here, so this must run before it.
     */
    void a(Context context, c controller, f<Result> callback, IdManager idManager)
    {
        this.e = controller;
        this.g = new d(context, b(), s());
        this.h_3 = callback;
        this.i = idManager;
    }

    final void o()
    {
        f.a(e.f(), new Void[]{null});
    }

    protected boolean a_()
    {
        return true;
    }

    protected abstract Result e();

    protected void a(Result result) {}

    protected void b(Result result) {}

    protected IdManager p()
    {
        return i;
    }

    public Context q()
    {
        return g;
    }

    public c r()
    {
        return e;
    }

    public String s()
    {
        // ".Fabric" plus the platform separator and b(), such as .Fabric/x on Android.
        return ".Fabric" + File.separator + b();
    }

    @Override
    public int compareTo(Object another)
    {
        // Any argument that is not an h throws ClassCastException.
        h otherTask = (h) another;
        return a(otherTask);
    }

    // Sorts a task after the ones it depends on, and annotated tasks after plain ones.
    public int a(h startupTask)
    {
        // Stays zero when neither depends on the other and both are annotated or both plain.
        int passes = 0;

        if (b(startupTask))
        {
            passes = 1;
        }
        else if (startupTask.b(this))
        {
            passes = -1;
        }
        else if (t() && !startupTask.t())
        {
            passes = 1;
        }
        else if (!t() && startupTask.t())
        {
            passes = -1;
        }

        return passes;
    }

    /**
     * True only when this task has DependsOn and one listed type is the other task's class or a
     * supertype of it.
     */
    boolean b(h otherKit)
    {
        boolean dependencyFound = false;

        if (this.t())
        {
            Class[] types = j.value();
            for (Class type : types)
            {
                if (type.isAssignableFrom(otherKit.getClass()))
                {
                    dependencyFound = true;
                    break;
                }
            }
        }

        return dependencyFound;
    }

    boolean t()
    {
        return this.j != null;
    }

    public abstract String a();

    public abstract String b();

    protected Collection<io.fabric.sdk.android.services.concurrency.h> u()
    {
        return f.c();
    }
}
