package com.elnetra.core.password.util;

import android.content.Context;
import android.os.AsyncTask;

import com.aes.aesadsnetwork.model.AdApp;

/**
 * Loads the app that the ad network promotes in the home screen's banner. Stand-in: the ad network
 * is not rebuilt here, so there is no app to load and the listener is not called.
 */
public class NewAppLoader extends AsyncTask<Void, Void, AdApp> {
    private NewAppListener listener;

    public NewAppLoader(Context context) {
    }

    public NewAppLoader setListener(NewAppListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected AdApp doInBackground(Void... params) {
        return null;
    }

    @Override
    protected void onPostExecute(AdApp app) {
        if (app != null && listener != null) {
            listener.onLoaded(app);
        }
    }

    public interface NewAppListener {
        void onLoaded(AdApp appInfo);
    }
}
