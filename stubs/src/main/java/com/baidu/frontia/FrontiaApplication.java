// Stand-in for Frontia (com.baidu.frontia), not served by any registry: the base Application of Frontia apps; adds nothing.
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
