package com.brirora.evaluation;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's part (a device runs tabs for real): Robolectric's own TabActivity, ActivityGroup, TabHost and TabSpec
 * shadows only record tabs, so these empty shadows let the framework's code run and create the tab activities.
 */
public class HostShadows {
	@Implements(TabActivity.class)
	public static class PassThroughTabActivity extends ShadowActivity {
	}

	@Implements(ActivityGroup.class)
	public static class PassThroughActivityGroup extends ShadowActivity {
	}

	@Implements(TabHost.class)
	public static class PassThroughTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class PassThroughTabSpec {
	}

	/**
	 * The device's media provider: for an app that targets an SDK below 30, the framework hands a file:// capture
	 * target to it before starting the camera. Here the camera gets the file itself.
	 */
	@Implements(MediaStore.class)
	public static class MediaScan {
		@Implementation
		protected static Uri scanFile(ContentResolver resolver, java.io.File file) {
			return Uri.fromFile(file);
		}
	}

	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSandboxActivity {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}
}
