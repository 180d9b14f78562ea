/*
 * Field initializers read the class's DependsOn annotation and create the kit's task.
 * injectParameters then supplies the context, core, callback and IdManager, and initialize hands
 * the task to the core's executor. Subclasses supply doInBackground, getVersion and getIdentifier,
 * and compareTo and containsAnnotatedDependency give the core its start order and its links.
 */
package io.fabric.sdk.android;

import android.content.Context;

import io.fabric.sdk.android.services.common.IdManager;
import io.fabric.sdk.android.services.concurrency.DependsOn;
import io.fabric.sdk.android.services.concurrency.Task;

import java.io.File;
import java.util.Collection;

/**
 * A raw Comparable, so sorting goes through compareTo(Object).
 */
public abstract class Kit<Result> implements Comparable
{

    /**
     * A FabricContext after injectParameters and null before it.
     */
    Context context;

    Fabric fabric;

    IdManager idManager;

    /**
     * Read through getClass(), so this is the concrete subclass's annotation; null when that class
     * has none.
     */
    final DependsOn dependsOnAnnotation = getClass().getAnnotation(DependsOn.class);

    InitializationCallback<Result> initializationCallback;

    /**
     * Created along with the kit, so getDependencies works even before injectParameters.
     */
    InitializationTask<Result> initializationTask = new InitializationTask<>(this);

    /**
     * initialize() uses the core stored here, so this must run before it.
     */
    void injectParameters(Context context, Fabric fabric, InitializationCallback<Result> callback, IdManager idManager)
    {
        this.fabric = fabric;
        this.context = new FabricContext(context, getIdentifier(), getPath());
        this.initializationCallback = callback;
        this.idManager = idManager;
    }

    final void initialize()
    {
        // The one null Void argument is not used by executeOnExecutor.
        initializationTask.executeOnExecutor(fabric.getExecutorService(), new Void[]{null});
    }

    protected boolean onPreExecute()
    {
        // Returning false cancels the task: onCancelled(null) runs and the callback receives a
        // CancellationException.
        return true;
    }

    protected abstract Result doInBackground();

    protected void onPostExecute(Result result) {}

    protected void onCancelled(Result result) {}

    protected IdManager getIdManager()
    {
        return idManager;
    }

    public Context getContext()
    {
        return context;
    }

    public Fabric getFabric()
    {
        return fabric;
    }

    public String getPath()
    {
        // ".Fabric" plus the platform separator and getIdentifier(), such as .Fabric/x on Android.
        return ".Fabric" + File.separator + getIdentifier();
    }

    @Override
    public int compareTo(Object another)
    {
        // Any argument that is not a Kit throws ClassCastException.
        return compareTo((Kit) another);
    }

    // Sorts a task after the ones it depends on, and annotated tasks after plain ones.
    public int compareTo(Kit otherKit)
    {
        // Stays zero when neither depends on the other and both are annotated or both plain.
        int order = 0;

        // Dependency decides first: with B annotated DependsOn(A.class), B.compareTo(A) is 1 and
        // A.compareTo(B) is -1; with C annotated for some other type and D plain, C.compareTo(D)
        // is 1.
        if (containsAnnotatedDependency(otherKit))
        {
            order = 1;
        }
        else if (otherKit.containsAnnotatedDependency(this))
        {
            order = -1;
        }
        else if (hasAnnotatedDependency() && !otherKit.hasAnnotatedDependency())
        {
            order = 1;
        }
        else if (!hasAnnotatedDependency() && otherKit.hasAnnotatedDependency())
        {
            order = -1;
        }

        return order;
    }

    /**
     * True only when this task has DependsOn and one listed type is the other task's class or a
     * supertype of it.
     */
    boolean containsAnnotatedDependency(Kit otherKit)
    {
        boolean dependencyFound = false;

        if (this.hasAnnotatedDependency())
        {
            Class[] types = dependsOnAnnotation.value();
            for (Class type : types)
            {
                // isAssignableFrom lets a listed supertype or interface match any kit that extends
                // or implements it.
                if (type.isAssignableFrom(otherKit.getClass()))
                {
                    dependencyFound = true;
                    break;
                }
            }
        }

        return dependencyFound;
    }

    boolean hasAnnotatedDependency()
    {
        return this.dependsOnAnnotation != null;
    }

    public abstract String getVersion();

    public abstract String getIdentifier();

    protected Collection<Task> getDependencies()
    {
        // Returns the task's own collection, so adding to it changes what the task waits for.
        return initializationTask.getDependencies();
    }
}
