/*
 * Draws a radar of rings around the user's own picture, fills the rings with nearby profiles by
 * distance, and zooms the rings with pan or pinch gestures. The constructor reads tuning values
 * from resources and builds one ring view per circle plus the self-user image. updateUserProfiles
 * assigns profiles to rings using _borders, and setDistanceBordersForCircles labels the rings with
 * the same borders in reverse list order. onTouchEvent sets the gesture mode and feeds both
 * detectors; their listeners change _zoomFactor and invalidate, and dispatchDraw then repositions
 * and rescales every ring from the current and previous zoom.
 */
package de.velvetec.flirtwiese.UserInterface.FlirtRadar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.RelativeLayout;

import de.hdodenhof.circleimageview.CircleImageView;
import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.Shared.Constants;
import de.velvetec.flirtwiese.Utils.IImageHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FlirtRadarView extends RelativeLayout {
    private float _damping, _deferDelta, _frequencyFactor, _minValueOfScalingFactor;
    /**
     * _oldZoomFactor keeps the zoom from before the latest gesture step, so dispatchDraw can hand
     * each ring a from/to pair of scales to animate between.
     */
    private double _zoomFactor = 0.1f, _oldZoomFactor = 0.1, _maxZoomFactor = 0.1, _minZoomFactor = 0.1;
    /**
     * While true, the next dispatchDraw computes every ring's start scale as if it were ring 1;
     * that pass then clears the flag.
     */
    private boolean _renderingAfterUpdateDataSet = true;
    private int _countOfCircles, _maxCountOfUsersInACircle;
    /**
     * Ascending distance limits; entry i closes ring i in updateUserProfiles and labels list entry
     * size-1-i in setDistanceBordersForCircles.
     */
    private double[] _borders;
    /**
     * Zero means not measured yet; dispatchDraw fills it in once, from the first ring's layout.
     */
    private float _positionYOfCircles = 0;
    private ArrayList<FlirtRadarCircle> _circleList = null;
    private ArrayList<UserProfile> _userProfiles = null;
    private FlirtRadarGestureMode _gestureMode = FlirtRadarGestureMode.None;
    private ScaleGestureDetector _scaleGestureDetector;
    private GestureDetector _gestureDetector;
    private ValueAnimator _animator;
    private CircleImageView _userCircle;
    private IFlirtRadarCircleCallback _callback;

    public FlirtRadarView(Context context, int countOfCircles, double[] borders, int maxCountOfUsersInACircle, IFlirtRadarCircleCallback callback) {
        super(context);
        this._renderingAfterUpdateDataSet = true;
        this._countOfCircles = countOfCircles;
        this._maxCountOfUsersInACircle = maxCountOfUsersInACircle;
        this._borders = borders;
        this._initializeRadar(context, callback);
        this._animator = new ValueAnimator();
    }

    /**
     * Only stores the count; no ring views are added or removed.
     */
    public void setCountOfCircle(int countOfCircle) {
        this._countOfCircles = countOfCircle;
    }

    /**
     * Does nothing if the self-user circle was never built (null context) or no helper is given.
     */
    public void setSelfUserImageInView(IImageHelper imageHelper, String imageUrl) {
        if (this._userCircle != null && imageHelper != null) {
            imageHelper.displayImageInImageView(imageUrl, this._userCircle);
        }
    }

    /**
     * Rebuilds circle contents. Ring i takes profiles whose distance lies in (borders[i-1],
     * borders[i]], the first ring those in [0, borders[0]], so a value equal to a border lands in
     * one ring only. _borders needs at least as many entries as rings used.
     */
    public void updateUserProfiles(ArrayList<UserProfile> userProfiles, List<Map.Entry<Integer, Double>> _sortedEntryList) {
        // Stays at the full count if userProfiles is null.
        int calculatedCountOfCircles = this._countOfCircles;
        this._renderingAfterUpdateDataSet = true;
        // Empties every ring first, so a ring that gets no profiles this time shows none.
        for (FlirtRadarCircle frc : this._circleList) {
            if (frc != null && frc.getUserProfiles() != null)
                frc.clear();
        }
        if (userProfiles != null) {
            this._userProfiles = new ArrayList<>();
            this._userProfiles.addAll(userProfiles);
            // One ring per started group of the cap, e.g. 25 profiles with a cap of 10 give 25/10
            // + 1 = 3 rings, then limited to the number of rings built.
            calculatedCountOfCircles = ((userProfiles.size() / this._maxCountOfUsersInACircle) + 1);
            if (calculatedCountOfCircles > this._countOfCircles)
                calculatedCountOfCircles = this._countOfCircles;
            invalidate();
        }
        double previousBorder = 0;
        int borderIndex = 0;
        for (int i = 0; i < calculatedCountOfCircles; i++) {
            // Counts down from the last list entry, so ring 0 (nearest distances) goes to
            // _circleList.get(count - 1) and each further ring one entry earlier.
            int circleIndex = this._countOfCircles - i;
            ArrayList<UserProfile> userIDArrayList = new ArrayList<>();
            double currentBorder = this._borders[borderIndex];
            // Scans entries in list order, so with ascending distances the nearest profiles fill
            // the cap first.
            for (Map.Entry<Integer, Double> entry : _sortedEntryList) {
                double value = entry.getValue();
                if (value <= currentBorder && (value > previousBorder || (i == 0 && value >= 0))) {
                    int profileId = entry.getKey();
                    for (UserProfile user : userProfiles) {
                        // Stops adding once the ring holds _maxCountOfUsersInACircle profiles;
                        // every profile whose id matches is added.
                        if (userIDArrayList.size() < this._maxCountOfUsersInACircle && user.getProfileId() == profileId) {
                            userIDArrayList.add(user);
                        }
                    }
                }
            }
            // The upper limit of this ring becomes the exclusive lower limit of the next.
            previousBorder = this._borders[borderIndex];
            if (userIDArrayList.size() > 0)
                this._circleList.get(circleIndex - 1).setUserProfiles(userIDArrayList);
            borderIndex++;
        }

    }

    /**
     * Counts the profiles from the last updateUserProfiles call, 0 before the first.
     */
    public int getCountOfUsers() {
        if (this._userProfiles != null)
            return this._userProfiles.size();
        else
            return 0;
    }

    /**
     * Needs at least as many borders as rings; list entry 0 gets the last border, matching the
     * reversed ring order in updateUserProfiles.
     */
    public void setDistanceBordersForCircles(double[] borders) {
        this._borders = borders;
        if (this._circleList != null) {
            int i = this._circleList.size();
            for (FlirtRadarCircle frc : this._circleList) {
                Double border = borders[--i];
                // intValue truncates the border, e.g. 2.7 is labelled "2 km".
                frc.updateCircleTextView(String.valueOf(border.intValue() + " km"));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Zoom orientiert sich am Scaling Faktor der Pinch To Zoom Geste
        this._scaleGestureDetector.onTouchEvent(ev);
        // Zoom orientiert sich an Pan Geste (Single Swipe)
        this._gestureDetector.onTouchEvent(ev);

        // Both detectors see each event before the mode changes; a second finger switches to
        // pinch, lifting it returns to pan, and the last finger up ends both.
        switch(ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this._gestureMode = FlirtRadarGestureMode.PanZoom;
                break;
            case MotionEvent.ACTION_UP:
                this._gestureMode = FlirtRadarGestureMode.None;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                this._gestureMode = FlirtRadarGestureMode.PinchZoom;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                this._gestureMode = FlirtRadarGestureMode.PanZoom;
                break;

        }

        // Consumes every event so the rest of the gesture keeps arriving at this view.
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn with the positions and scales set in an earlier pass; this pass sets
        // the ones they take next.
        super.dispatchDraw(canvas);

        if (this._positionYOfCircles== 0 && _circleList.size() > 0) {
            FlirtRadarCircle firstCircle = _circleList.get(0);
            // Example: first ring at y 400 with height 300 and a self-user circle of height 120
            // gives 400 + 150 + 20 - 60 = 510.
            this._positionYOfCircles = firstCircle.getY() + firstCircle.getHeight()/2f +this._userCircle.getHeight()/6f - this._userCircle.getHeight()/2f;
            // The self-user image moves down by a sixth of its height, once, together with the
            // ring position.
            this._userCircle.setY(this._userCircle.getY() + this._userCircle.getHeight()/6f);
        }
        for(int i=0; i < this._circleList.size(); i++) {
            FlirtRadarCircle circle = _circleList.get(i);
            circle.setY(this._positionYOfCircles);

            int circleIndex = 1; //skalierung fals noch kein userprofil vorhanden
            if(_userProfiles != null && !_userProfiles.isEmpty())
                circleIndex = Constants.flirtRadarMaxCircleCount - i;

            float defer = this._deferDelta * circleIndex;
            // Example: damping 1, defer 1.5, frequency 2, zoom 0.5 give atan(0.5) + 1.7 ≈ 2.16; a
            // larger zoom lowers the atan argument and so shrinks the ring.
            float scaleValuePara = (float) (this._damping * (Math.atan(defer - (this._frequencyFactor * this._zoomFactor)) + 1.7f));
            float scaleValueParaOld = (float) (this._damping * (Math.atan(defer - (this._frequencyFactor * this._oldZoomFactor)) + 1.7f));
            if(this._renderingAfterUpdateDataSet)
            {
                // Right after a data update every ring starts from the ring-1 scale, so rings grow
                // or shrink out of a common size.
                scaleValueParaOld= (float) (this._damping * (Math.atan(this._deferDelta - (this._frequencyFactor * this._oldZoomFactor)) + 1.7f));
            }
            // Keeps the scale between minimum times ring index and 2π; when that minimum exceeds
            // 2π the minimum wins.
            scaleValuePara = (float) Math.max(this._minValueOfScalingFactor*circleIndex, Math.min(scaleValuePara, 2.0*Math.PI));
            scaleValueParaOld = (float) Math.max(this._minValueOfScalingFactor*circleIndex, Math.min(scaleValueParaOld, 2.0*Math.PI));
            circle.setValuesForScaleAnimation(scaleValueParaOld, scaleValuePara);
            circle.updateSubviews(circleIndex, (float) this._zoomFactor, scaleValuePara, defer, this._frequencyFactor);
        }
        if(this._renderingAfterUpdateDataSet)
            this._renderingAfterUpdateDataSet = false;
    }

    private void _initializeRadar(Context context, IFlirtRadarCircleCallback callback) {
        // getDimension returns pixels; dividing by density gives the dp number, e.g. 300 px at
        // density 2 gives 150, which the layout params then use as the pixel size.
        int circleSizeInPixel = (int) getResources().getDimension(R.dimen.lov_flirtradar_circle_size);

        float density = getResources().getDisplayMetrics().density;
        int circleSizeInOriginalPixels = (int)((float)circleSizeInPixel/density);

        TypedValue typedValue = new TypedValue();
        // The same TypedValue is reused for each tuning value, and each value is read as a float.
        getResources().getValue(R.dimen.lov_flirtradar_damping, typedValue, true);
        this._damping = typedValue.getFloat();

        getResources().getValue(R.dimen.lov_flirtradar_defer, typedValue, true);
        this._deferDelta = typedValue.getFloat();

        getResources().getValue(R.dimen.lov_flirtradar_frequency_factor, typedValue, true);
        this._frequencyFactor = typedValue.getFloat();

        getResources().getValue(R.dimen.lov_flirtradar_min_scaling_factor, typedValue, true);
        this._minValueOfScalingFactor = typedValue.getFloat();

        getResources().getValue(R.dimen.lov_flirtradar_initial_zoom_factor, typedValue, true);
        this._zoomFactor = typedValue.getFloat();
        this._oldZoomFactor = typedValue.getFloat();

        getResources().getValue(R.dimen.lov_flirtradar_max_zoom_factor, typedValue, true);
        this._maxZoomFactor = typedValue.getFloat();

        getResources().getValue(R.dimen.lov_flirtradar_min_zoom_factor, typedValue, true);
        this._minZoomFactor = typedValue.getFloat();

        // Without a context no detectors, rings or self-user circle are built.
        if (context != null) {
            this._scaleGestureDetector = new ScaleGestureDetector(context, new ScaleListener());
            this._gestureDetector = new GestureDetector(context, new PanScaleListener());
            this._circleList = new ArrayList<>();
            for (int i = 0; i < this._countOfCircles; i++) {
                FlirtRadarCircle circleView = new FlirtRadarCircle(context, callback);
                RelativeLayout.LayoutParams layoutParams;
                layoutParams = new RelativeLayout.LayoutParams(circleSizeInOriginalPixels, circleSizeInOriginalPixels);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                // mutate gives each ring its own drawable state, so one ring's color filter
                // doesn't tint the others.
                Drawable circleDrawable = ContextCompat.getDrawable(context, R.drawable.flirtradar_circle).mutate();
                // Each ring is more transparent and lighter than the one before: i=0 gives (217,
                // 215, 86, 32), i=1 gives (192, 215, 114, 60).
                int colorOfCircle = Color.argb(217 - (i * 25), 215, 86 + (i * 28), 32 + (i * 28));
                circleDrawable.setColorFilter(colorOfCircle, PorterDuff.Mode.SRC_IN);
                circleView.setBackground(circleDrawable);
                circleView.setLayoutParams(layoutParams);
                this._circleList.add(circleView);
                this.addView(circleView);
            }
            this._userCircle = this._initUserCircleView(context);
            // Added after the rings so it is drawn above them.
            this.addView(this._userCircle);
        }
    }

    private CircleImageView _initUserCircleView(Context context) {
        CircleImageView userCircle = new CircleImageView(context);
        int selfUserCircleSizeInPixel = (int) getResources().getDimension(R.dimen.lov_flirtradar_selfuser_circle_size);
        float density = getResources().getDisplayMetrics().density;
        // Same px-to-dp conversion as the ring size in _initializeRadar.
        int circleSizeInOriginalPixels = (int)((float)selfUserCircleSizeInPixel/density);

        RelativeLayout.LayoutParams layoutParams;
        layoutParams = new RelativeLayout.LayoutParams(circleSizeInOriginalPixels, circleSizeInOriginalPixels);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        userCircle.setBackgroundColor(Color.TRANSPARENT);
        userCircle.setLayoutParams(layoutParams);
        return userCircle;
    }

    private void _calculateZoom(float scaleFactor) {
        this._oldZoomFactor = this._zoomFactor;
        // A factor of 1 leaves the zoom unchanged; the pan step 1.0175 adds 0.0175π ≈ 0.055, and
        // 0.9825 subtracts the same.
        this._zoomFactor += (scaleFactor - 1.0f) * Math.PI;
        this._zoomFactor = (float) Math.max(this._minZoomFactor, Math.min(this._zoomFactor, this._maxZoomFactor));
        invalidate();
    }

    private class PanScaleListener extends GestureDetector.SimpleOnGestureListener{
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceY is the previous minus the current position, so a negative value means the
            // finger moved down, which zooms up by one fixed step per scroll callback.
            if (FlirtRadarView.this._gestureMode == FlirtRadarGestureMode.PanZoom && e2.getAction() == MotionEvent.ACTION_MOVE) {
                if (distanceY < 0){
                    FlirtRadarView.this._calculateZoom(1.0175f);
                }
                else{
                    FlirtRadarView.this._calculateZoom(0.9825f);
                }
            }
            return true;
        }
    }

    // Touchlistener für touchscreen
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Acts only while two or more fingers are down; returning true makes the detector
            // measure the next factor from the current span, so each call passes only the change
            // since the last one.
            if (FlirtRadarView.this._gestureMode == FlirtRadarGestureMode.PinchZoom) {
                float scale = detector.getScaleFactor();
                FlirtRadarView.this._calculateZoom(scale);
            }
            return true;
        }
    }

    /**
     * Which gesture onTouchEvent last recognised; each listener acts only in its own mode.
     */
    public enum FlirtRadarGestureMode {
        None,
        PanZoom,
        PinchZoom
    }


}
