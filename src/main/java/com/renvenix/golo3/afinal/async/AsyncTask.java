package com.renvenix.golo3.afinal.async;

/** The image loader's background task, run as the platform's task (the callers use no more). */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
