package com.sigmob.windad;

/** Stand-in for the Sigmob ad SDK: the app's registration handed to the SDK start. */
public class WindAdOptions {

    public WindAdOptions(String appId, String appKey) {
    }
}
