/*
 * Tests the photo flow of the own profile: a picture is picked through a faked gallery result,
 * cropped, uploaded, shown on the profile and in the gallery, then deleted; aborting the crop must
 * upload nothing. The tests check the server through AppTestSupport.api and the device through the
 * views, waiting on each side with its own helper. A test leaves its activity through
 * ProfileTestSupport.finish.
 */
package de.velvetec.flirtwiese.UserInterface.UserProfile;

import static de.velvetec.flirtwiese.AppTestSupport.api;
import static de.velvetec.flirtwiese.AppTestSupport.createUser;
import static de.velvetec.flirtwiese.AppTestSupport.waitFor;
import static de.velvetec.flirtwiese.UserInterface.ProfileTestSupport.clickButton;
import static de.velvetec.flirtwiese.UserInterface.ProfileTestSupport.slug;
import static de.velvetec.flirtwiese.UserInterface.ProfileTestSupport.start;
import static de.velvetec.flirtwiese.UserInterface.ProfileTestSupport.view;
import static de.velvetec.flirtwiese.UserInterface.ProfileTestSupport.waitOnDevice;
import static de.velvetec.flirtwiese.UserInterface.ProfileTestSupport.waitForState;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import de.velvetec.flirtwiese.Controller.ViewNavigationController.ViewNavigationState;
import de.velvetec.flirtwiese.FlirtTestRunner;
import de.velvetec.flirtwiese.MainActivity;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.UserInterface.ProfileTestSupport;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(FlirtTestRunner.class)
public class PhotoGalleryTest
{
    @After
    public void finish()
    {
        // Closes what ProfileTestSupport.start opened, so the next test starts a fresh activity.
        ProfileTestSupport.finish();
    }

    /** Picks a new 600x400 picture as the host's gallery app would hand it back. */
    static void pickPicture(MainActivity activity) throws Exception
    {
        // A blank 600x400 PNG in a temporary file is enough; only its size matters to the crop
        // check.
        File file = File.createTempFile("picked", ".png");
        ImageIO.write(new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB), "png", file);
        // Must run after the tap that starts the pick: it takes the intent the activity started
        // for a result, as recorded by Robolectric.
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // Sends the file back as the picker's OK result on the same intent, so the app receives it
        // in its result callback.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void anUploadedCroppedPictureShowsInTheGalleryAndCanBeDeleted() throws Exception
    {
        String me = createUser("pgme", "secret1", 1, "Hamburg");
        String images = "/v1/profiles/" + slug("pgme") + "/images";
        MainActivity activity = start(me);
        // The own profile is opened through completeProfileDesired rather than the navigation
        // drawer.
        activity.completeProfileDesired();
        waitForState(ViewNavigationState.DisplaysProfile);

        view(activity, R.id.user_profile_fragment_action_button_gallery).performClick();
        pickPicture(activity);
        waitForState(ViewNavigationState.DisplaysCropView);
        view(activity, R.id.crop_fragment_use_textview).performClick();
        // Polls the server until the upload has arrived, before the device side is checked.
        waitFor("image on the server", () -> api("GET", images, me, null).get("images").size() == 1);
        waitForState(ViewNavigationState.DisplaysProfile);
        // Downloads the full-size image from its URL to measure what was actually uploaded.
        BufferedImage cropped = ImageIO.read(new URL(api("GET", images, me, null).get("images").get(0).get("full").asText()));
        // The frame is a square of 80% of the shorter side: 400 × 0.8 = 320, so 320x320 whatever
        // the 600 width.
        assertEquals("the 80% square frame of 600x400", "320x320", cropped.getWidth() + "x" + cropped.getHeight());
        RecyclerView photos = (RecyclerView) view(activity, R.id.user_profile_fragment_foto_list);
        // The profile's photo list fills after the upload, so the test waits for its one row
        // before tapping it.
        waitOnDevice("photo in the profile", () -> photos.getChildCount() == 1);

        photos.getChildAt(0).performClick();
        waitForState(ViewNavigationState.DisplaysGallery);
        RecyclerView gallery = (RecyclerView) view(activity, R.id.photo_gallery_fragment_photo_list);
        waitOnDevice("photo in the gallery", () -> gallery.getChildCount() == 1);
        gallery.getChildAt(0).performClick();
        waitForState(ViewNavigationState.DisplaysSingleImageGallery);
        // Opens the delete notice; the button is found by its label in clickButton.
        view(activity, R.id.photo_fragment_action_one_text_view).performClick();
        clickButton(activity, activity.getString(R.string.lov_string_notification_action_delete_image_delete));
        waitFor("image deleted on the server", () -> api("GET", images, me, null).get("images").size() == 0);
        waitForState(ViewNavigationState.DisplaysProfile);
        // With no photo left the list is hidden (GONE), not just emptied.
        waitOnDevice("no photo in the profile", () -> view(activity, R.id.user_profile_fragment_foto_list).getVisibility() == View.GONE);

        // after that notice the top bar is the toolbar again: the gallery has room, its picture can be tapped
        view(activity, R.id.user_profile_fragment_action_button_gallery).performClick();
        // The whole pick-crop-upload path runs a second time after the delete, to show the profile
        // and gallery still react.
        pickPicture(activity);
        waitForState(ViewNavigationState.DisplaysCropView);
        view(activity, R.id.crop_fragment_use_textview).performClick();
        waitForState(ViewNavigationState.DisplaysProfile);
        // Looked up again because the profile screen was shown anew after the crop.
        RecyclerView newPhotos = (RecyclerView) view(activity, R.id.user_profile_fragment_foto_list);
        waitOnDevice("new photo in the profile", () -> newPhotos.getChildCount() == 1);
        newPhotos.getChildAt(0).performClick();
        waitForState(ViewNavigationState.DisplaysGallery);
        RecyclerView newGallery = (RecyclerView) view(activity, R.id.photo_gallery_fragment_photo_list);
        waitOnDevice("new photo in the gallery", () -> newGallery.getChildCount() == 1);
        newGallery.getChildAt(0).performClick();
        waitForState(ViewNavigationState.DisplaysSingleImageGallery);
    }

    @Test
    public void abortingTheCropUploadsNothing() throws Exception
    {
        String me = createUser("pgabort", "secret1", 1, "Hamburg");
        MainActivity activity = start(me);
        activity.completeProfileDesired();
        waitForState(ViewNavigationState.DisplaysProfile);

        view(activity, R.id.user_profile_fragment_action_button_gallery).performClick();
        pickPicture(activity);
        waitForState(ViewNavigationState.DisplaysCropView);
        // Abort instead of use: the app must go back to the profile without sending the picture.
        view(activity, R.id.crop_fragment_abort_textview).performClick();
        waitForState(ViewNavigationState.DisplaysProfile);
        // Read once the profile is back: the user never had an image, so any upload would show
        // here as a count above 0.
        assertEquals(0, api("GET", "/v1/profiles/" + slug("pgabort") + "/images", me, null).get("images").size());
    }
}
