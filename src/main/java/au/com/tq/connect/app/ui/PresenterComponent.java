/*
 * Declares the presenter accessors for one dependency-injection scope, marked by the nested
 * PerPresenterManager annotation, which the interface also carries. Each method hands out one
 * presenter type, and screens ask for it by type. LicensesPresenter_Factory shows how one such
 * presenter is assembled: the application Context goes into the constructor, and members are
 * injected afterwards. The auth presenters are nested types of AuthProcessPresenter, one for each
 * sign-in route.
 */
package au.com.tq.connect.app.ui;

import au.com.tq.connect.app.ui.about.LicensesPresenter;
import au.com.tq.connect.app.ui.home.LoginBarPresenter;
import au.com.tq.connect.app.ui.hot.BlogPostPresenter;
import au.com.tq.connect.app.ui.hot.EventPresenter;
import au.com.tq.connect.app.ui.hot.SummaryPresenter;
import au.com.tq.connect.app.ui.hot.TweetPresenter;
import au.com.tq.connect.app.ui.hot.YouTubePresenter;
import au.com.tq.connect.app.ui.product.BookmarksPresenter;
import au.com.tq.connect.app.ui.product.CheckInActionPresenter;
import au.com.tq.connect.app.ui.product.FacebookCheckInPresenter;
import au.com.tq.connect.app.ui.product.ProductDetailPresenter;
import au.com.tq.connect.app.ui.product.ProductListPresenter;
import au.com.tq.connect.app.ui.product.ProductMapPresenter;
import au.com.tq.connect.app.ui.product.drives.DriveSectionDetailPresenter;
import au.com.tq.connect.app.ui.product.drives.DriveSectionsPresenter;
import au.com.tq.connect.app.ui.product.drives.DrivesListPresenter;
import au.com.tq.connect.app.ui.region.RegionDetailPresenter;
import au.com.tq.connect.app.ui.region.RegionListPresenter;
import au.com.tq.connect.app.ui.region.RegionSelectPresenter;
import au.com.tq.connect.app.ui.setup.MyTripPresenter;
import au.com.tq.connect.app.ui.setup.auth.AuthProcessPresenter;
import au.com.tq.connect.app.ui.setup.auth.ChangePasswordPresenter;
import au.com.tq.connect.app.ui.setup.auth.ResetPasswordPresenter;
import au.com.tq.connect.app.ui.setup.auth.UserDetailsPresenter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Dagger2 component for delivering dependencies into presenters
 */
@PresenterComponent.PerPresenterManager
public interface PresenterComponent {

    /**
     * Each accessor is resolved by its return type, so two accessors returning the same presenter
     * type would be redundant rather than distinct.
     */
    ProductMapPresenter productMapPresenter();

    ProductListPresenter productListPresenter();

    RegionListPresenter regionListPresenter();

    RegionDetailPresenter regionDetailPresenter();

    BookmarksPresenter bookmarksPresenter();

    RegionSelectPresenter regionSelectPresenter();

    FacebookCheckInPresenter facebookCheckInPresenter();

    CheckInActionPresenter checkInActionPresenter();

    DrivesListPresenter drivesListPresenter();

    DriveSectionsPresenter driveSectionsPresenter();

    DriveSectionDetailPresenter driveSectionDetailPresenter();

    MyTripPresenter myTripPresenter();

    ProductDetailPresenter productDetailPresenter();

    /**
     * Facebook, Google and Queensland sign-in each get their own nested presenter type, so the
     * three can be requested separately.
     */
    AuthProcessPresenter.FacebookLoginPresenter facebookLoginPresenter();

    AuthProcessPresenter.GoogleLoginPresenter googleLoginPresenter();

    AuthProcessPresenter.QueenslandComAuthPresenter queenslandComAuthPresenter();

    LoginBarPresenter loginBarPresenter();

    UserDetailsPresenter userDetailsPresenter();

    ResetPasswordPresenter resetPasswordPresenter();

    ChangePasswordPresenter changePasswordPresenter();

    LicensesPresenter licensesPresenter();

    TweetPresenter tweetPresenter();

    BlogPostPresenter blogPostPresenter();

    EventPresenter eventPresenter();

    SummaryPresenter summaryPresenter();

    YouTubePresenter youTubePresenter();

    /**
     * Runtime retention keeps the scope marker readable by reflection as well as at build time; it
     * is applied to this interface itself above.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @interface PerPresenterManager {}
}
