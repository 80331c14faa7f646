// Stand-in for the AnyThink (TopOn) ad SDK's ATSplashAdExtraInfo: the extra details a splash ad's
// dismiss comes with (none in this stand-in).
package com.anythink.splashad.api;

public class ATSplashAdExtraInfo {
}
