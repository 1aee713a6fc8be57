/*
 * Exposes a public, mutable PostPhotoAction provider field that nothing here assigns.
 */
package au.com.tq.connect.lib;

import javax.inject.Provider;

public final class DaggerApplicationComponent_PackageProxy {
	public Provider<SocialActions.PostPhotoAction> postPhotoActionProvider;
}
