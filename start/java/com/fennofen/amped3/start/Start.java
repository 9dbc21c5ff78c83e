package com.fennofen.amped3.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start: the app as Android starts it, under Robolectric (its host here), with the server stand-in running on
 * this machine (port from -Damped.port, else a free one) and the app's base-URL setting pointing at it.
 * Commands are read on standard input (see {@link Host}).
 */
public class Start {

    public static void main(String[] args) throws Exception {
        System.out.println("server stand-in at " + HostRunner.server().baseUrl());
        Result result = new JUnitCore().run(Session.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        HostRunner.server().stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
