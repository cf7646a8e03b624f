package com.anythink.splashad.api;

/** Stand-in for the AnyThink SDK's splash extra info (see ATSDK): it carries nothing. */
public class ATSplashAdExtraInfo {
}
