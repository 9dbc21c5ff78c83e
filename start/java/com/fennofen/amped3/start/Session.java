package com.fennofen.amped3.start;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;

import com.fennofen.amped3.ui.activity.SplashActivity;

/** Robolectric brings up the manifest's Application; the session then launches the launcher activity and reads commands. */
@RunWith(HostRunner.class)
public class Session {

    @Test
    public void run() throws Exception {
        Host host = new Host(RuntimeEnvironment.getApplication());
        host.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class));
        host.run(new BufferedReader(new InputStreamReader(System.in)), System.out);
    }
}
