/*
 * Lays out a fan of round profile images along the upper arc of a circular layout, one image per
 * profile, with a title text centred horizontally. setUserProfiles builds the images, loads each
 * profile's picture and wires clicks to the callback with that profile's id. updateSubviews is
 * then called repeatedly to place, scale and tint the images on a bell curve of defer -
 * moveXAlongHorizontal * zoom, so they are largest and untinted when that value is near zero.
 * setValuesForScaleAnimation animates the scale of the whole layout, and clear removes the images
 * again.
 */
package de.velvetec.flirtwiese.UserInterface.FlirtRadar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.GenderIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.Utils.IImageHelper;

import java.util.ArrayList;

import net.talrelia.helper.HelperFactory;

public class FlirtRadarCircle extends RelativeLayout implements ValueAnimator.AnimatorUpdateListener {

    /**
     * Only its product with sqrt(2π) is used; the exponents below are not divided by it, so it
     * sets the height of each bell curve, not its width.
     */
    private final float dSigma = 0.3f;
    private final float twoPi = (float) (2.0 * Math.PI);
    private final float rootTwoPi = (float) Math.sqrt(twoPi);
    private final float dSigmaMultRootTwoPi = dSigma * rootTwoPi; // pre-calculating to safe cpu-cycles

    private ArrayList<CircleImageView> _otherUserImageList;
    private ArrayList<UserProfile> _userProfiles;
    private TextView _titleTextView = null;
    private IFlirtRadarCircleCallback _callback;

    // animation fields
    private ValueAnimator _animator;

    public FlirtRadarCircle(Context context, IFlirtRadarCircleCallback callback) {
        super(context);
        _callback = callback;
        _titleTextView = new TextView(context);
        _titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.lov_flirtradar_circle_item_distance_text_size));

        _animator = new ValueAnimator();
        _animator.addUpdateListener(this);
    }

    public void setUserProfiles(ArrayList<UserProfile> userProfiles) {
        this._userProfiles = userProfiles;
        this._initialize();
    }

    public ArrayList<UserProfile> getUserProfiles() {
        return this._userProfiles;
    }

    public void updateCircleTextView(String text) {
        if (_titleTextView != null) {
            _titleTextView.setText(text);
        }
    }

    /**
     * Reads image sizes with getWidth(), which is 0 before layout, so placement is meaningful only
     * once the images are laid out; with no images nothing happens.
     */
    public void updateSubviews(int circleIndex, float zoom, float scalingFactorOfParentCircle, float defer, float moveXAlongHorizontal) {
        int maximalAngle = this.getResources().getInteger(R.integer.lov_flirtradar_dynamicSpanAngleMax);

        if (_otherUserImageList != null && _otherUserImageList.size() > 0) {

            int subViewCount = _otherUserImageList.size();

            // The tint and the title below recompute this same value, so all three effects peak
            // together.
            float exponentOfNewScalingFactor = defer - moveXAlongHorizontal * zoom;
            // Peak divided by 0.3·sqrt(2π) ≈ 0.752: with 2 images and an exponent of 0 the scale
            // is 1.49 / 0.752 ≈ 1.98, with an exponent of 1 about 1.20; 8 or more images make the
            // amplitude negative, so the clamp pins the scale at 0.1.
            float amplitudeOfNewScalingFactor = 2.0f - subViewCount * 0.255f;

            // Using Gauss distribution formula to create a more 'realistic' appearance
            float newScalingFactorForSubviews = (float) (amplitudeOfNewScalingFactor / dSigmaMultRootTwoPi * Math.exp(-0.5 * Math.pow(exponentOfNewScalingFactor, 2.0)));

            // Prevent to get a fully transparent image if scaling factor is smaller than certain value
            newScalingFactorForSubviews = Math.max(0.1f, newScalingFactorForSubviews);

            // Calculating some statically usable values for further calculation
            float circleWidth = getWidth() * scalingFactorOfParentCircle;
            float circleHeight = getHeight() * scalingFactorOfParentCircle;

            // Defining the span angle. To prevent behaviour like that the flirt radars subviews are not visible anymore if span angle will be multiplied with a big factor
            float dynamicSpanAngle = Math.min(maximalAngle * (1.0f / scalingFactorOfParentCircle), 180);

            // The span grows as the factor falls below 1, capped at 180 degrees (90 at factor 0.25
            // would give 360), and each image gets an equal slice.
            float segmentAngleWidth = dynamicSpanAngle / subViewCount;
            // Trimmed equally from both ends, so the slice midpoint, and thus the angle, is
            // unchanged.
            float segmentAngleWidthMargin = segmentAngleWidth / 3.8f;


            // the default start angle (without any deviation) will be shown at top (0°) of screen.
            // But calculation start at angle 0° related to y-axis clock-wise --> substract start angle by 90° to change view to screen
            float constRotationInDegrees = (float) (dynamicSpanAngle / 2.0);
            // Above scale 1 this is half the circle width minus half a scaled image width,
            // otherwise minus 1.5 scaled widths; circle 400 and image 60 give 140 at scale 2 and
            // 155 at scale 0.5.
            float radiusStatic = circleWidth / 2.0f - _otherUserImageList.get(0).getWidth() * newScalingFactorForSubviews + (((newScalingFactorForSubviews > 1.0f) ? 1.0f : -1.0f) * _otherUserImageList.get(0).getWidth()) / 2.0f * newScalingFactorForSubviews; // better not to subtract _userImageViewWidth << inaccurate
            float centerX = (circleWidth / 2.0f);
            float centerY = (circleHeight / 2.0f);

            float scaleInversion = 1.0f;
            float exponentOfAlphaValue = defer - moveXAlongHorizontal * zoom;
            // Inverse bell curve 1 - 1.33·exp(-0.5·x²): x = 0 gives -0.33, clamped to 0 (no tint);
            // x = 1 gives about 0.19 (alpha 49); far from 0 it nears full tint.
            float newAlphaValue = (float) (-scaleInversion / (dSigma * rootTwoPi) * Math.exp(-0.5 * Math.pow(exponentOfAlphaValue, 2.0))) + 1.0f;

            // Normalize alpha value
            newAlphaValue = Math.max(0.0f, Math.min(newAlphaValue, 1.0f));
            int newAlphaValueInt = (int) (newAlphaValue * 255);

            // Only the alpha varies; SRC_ATOP paints the colour over the image's own pixels,
            // keeping the round shape.
            int color = Color.argb(newAlphaValueInt, 0x7C, 0xE9, 0xCF);

            // Building UserMap geometrically.
            for (int i = 0; i < subViewCount; i++) {

                CircleImageView userCircleImageView = _otherUserImageList.get(i);

                // _calculate deviation of each user inside parent circle
                float lowerDegreesBound = i * segmentAngleWidth + segmentAngleWidthMargin;
                float upperDegreesBound = (i + 1) * segmentAngleWidth - segmentAngleWidthMargin;

                // Example with a 90 degree span and 3 images: angles 15, 45 and 75 become -120,
                // -90 and -60 below, and -90 points straight up because screen y grows downward.
                float angleInDegrees = _getMiddleOfRange(lowerDegreesBound, upperDegreesBound);

                double angleInRadians = (angleInDegrees - constRotationInDegrees - 90) * (Math.PI / 180);

                // x = r * cos(θ) and y = r * sin(θ) -> calculating users position in circle
                float xPosOfUser = (float) ((centerX) + radiusStatic * Math.cos(angleInRadians)) / scalingFactorOfParentCircle;
                // Dividing turns the centre term back into getWidth()/2 and getHeight()/2 and
                // shrinks the radius by the same factor.
                float yPosOfUser = (float) ((centerY) + radiusStatic * Math.sin(angleInRadians)) / scalingFactorOfParentCircle;

                float userImageViewWidth = userCircleImageView.getWidth(); // we're scaling, so undo scaling before getting x and y
                float userImageViewHeight = userCircleImageView.getHeight();

                // setX/setY place the top-left corner, so half the unscaled size is subtracted;
                // scaling pivots on the view centre by default, keeping the image centred on the
                // point.
                userCircleImageView.setX(xPosOfUser - (userImageViewWidth / 2.0f));
                userCircleImageView.setY(yPosOfUser - (userImageViewHeight / 2.0f));

                userCircleImageView.setScaleX(newScalingFactorForSubviews);
                userCircleImageView.setScaleY(newScalingFactorForSubviews);

                userCircleImageView.setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_ATOP);
            }

            if (_titleTextView != null) {
                float amplititudeOfTextViewPosY = 0.5f;
                float exponentOfTextViewPosY = defer - moveXAlongHorizontal * zoom;

                // Peaks at 0.5 / 0.752 ≈ 0.66, so only the lower bound 0.2 ever applies.
                newScalingFactorForSubviews = (float) (amplititudeOfTextViewPosY / (dSigma * rootTwoPi) * Math.exp(-0.5 * Math.pow(exponentOfTextViewPosY, 2.0)));
                newScalingFactorForSubviews = Math.max(0.2f, Math.min(newScalingFactorForSubviews, 1.0f));

                _titleTextView.setScaleX(newScalingFactorForSubviews);
                _titleTextView.setScaleY(newScalingFactorForSubviews);
                _titleTextView.setX(getWidth() / 2 - _titleTextView.getWidth() / 2);
            }

        }

    }

    /**
     * With null or empty profiles the previous image list is kept and only the title is re-added,
     * last among the children.
     */
    private void _initialize() {

        // add subviews
        if (_userProfiles != null && _userProfiles.size() > 0) {
            // initialize array for circle items
            _otherUserImageList = _getInitializedUserImageList(_userProfiles.size());
            _otherUserImageList = _addUserProfilesToCircle(_otherUserImageList);
        }

        // add title
        _titleTextView.setTextColor(Color.WHITE);
        // addView throws if the view already has a parent, so removing first allows repeated
        // calls.
        this.removeView(_titleTextView); // in order to avoid doubling views
        this.addView(_titleTextView);
    }

    /**
     * Images and profiles pair by index, since the list was created with _userProfiles.size()
     * entries; the same list is returned.
     */
    private ArrayList<CircleImageView> _addUserProfilesToCircle(ArrayList<CircleImageView> imageList) {
        IImageHelper imageHelper = HelperFactory.getInstance().getService(IImageHelper.class);
        if (imageList != null) {

            int userCircleWidth = (int)getResources().getDimension(R.dimen.lov_flirtradar_user_circle_size);
            float scaleRatio = getResources().getDisplayMetrics().density;
            // The pixel dimension is divided by density and then used as a pixel size: 120 px at
            // density 2 gives 60.
            userCircleWidth = (int)((float)userCircleWidth / scaleRatio);

            int i = 0;
            for (final CircleImageView userImageView : imageList) {

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(userCircleWidth, userCircleWidth);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                userImageView.setLayoutParams(layoutParams);
                userImageView.setBorderWidth(0);

                int placeholderResourceId = (_userProfiles.get(i).getGenderIdentifier() == GenderIdentifier.Male) ? R.drawable.placeholder_male_blurred : R.drawable.placeholder_female_blurred;

                imageHelper.displayImageInImageView(
                        _userProfiles.get(i).getImageDescription().getImageSquareMediumURL(),
                        userImageView,
                        placeholderResourceId);

                // The profile is looked up in _userProfiles when the click happens.
                final int finalI = i;
                userImageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (_callback != null) {
                            _callback.onFlirtRadarCircleItemClicked(_userProfiles.get(finalI).getProfileId());
                        }
                    }
                });
                this.addView(userImageView);
                i++;
            }
        }
        return imageList;
    }

    // @returns the middle of the given range
    private float _getMiddleOfRange(float minValueInRange, float maxValueInRange) {
        return (maxValueInRange - minValueInRange) / 2.0f + minValueInRange;
    }

    private ArrayList<CircleImageView> _getInitializedUserImageList(int itemCount) {
        ArrayList<CircleImageView> userImageList = new ArrayList<>(itemCount);

        for (int i = 0; i < itemCount; i++) {
            userImageList.add(new CircleImageView(this.getContext()));
        }

        return userImageList;
    }

    /**
     * The title stays. _userProfiles is the list object given to setUserProfiles, so the caller's
     * list is emptied too.
     */
    public void clear() {
        if (_userProfiles != null) {
            _userProfiles.clear();
        }

        if (_otherUserImageList != null) {
            for (CircleImageView userImageView : _otherUserImageList) {
                this.removeView(userImageView);
            }
            _otherUserImageList.clear();
        }
    }

    public void setValuesForScaleAnimation(float fromValue, float toValue) {
        // Cancelling first leaves only the new animation driving the scale.
        _animator.cancel();
        _animator.setFloatValues(fromValue, toValue);
        _animator.setDuration(300);
        _animator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        this.setScaleX((float) animation.getAnimatedValue());
        this.setScaleY((float) animation.getAnimatedValue());
    }
}
