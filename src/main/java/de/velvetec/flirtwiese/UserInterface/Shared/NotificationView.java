/*
 * A notification panel inflated from lov_notification into this RelativeLayout, with a background
 * color chosen at construction and white unless one is passed. Callers then fill it through the
 * setters: a title with an optional icon tinted white, text content or a circular image loaded by
 * an IImageHelper, and any number of full-width buttons appended to the notification_root layout.
 * Each setter first checks that _init stored a context and inflated the layout, and does nothing
 * otherwise; addButtonToView then returns null.
 */
package de.velvetec.flirtwiese.UserInterface.Shared;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.Utils.IImageHelper;

public class NotificationView extends RelativeLayout
{
	/**
	 * Both are set only by _init when it receives a non-null context, and the public methods check
	 * them before touching any child view.
	 */
	private Context _context;
	private View _rootView;

	public NotificationView(Context context)
	{
		super(context);

		int notificationBackgroundColor = ContextCompat.getColor(context, android.R.color.white);

		_init(context, notificationBackgroundColor);
	}

	public NotificationView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		int notificationBackgroundColor = ContextCompat.getColor(context, android.R.color.white);

		_init(context, notificationBackgroundColor);
	}

	public NotificationView(Context context, int notificationBackgroundColor)
	{
		super(context);

		_init(context, notificationBackgroundColor);
	}

	public void setNotificationTitle(String titleText, @Nullable Drawable drawable)
	{
		if (_context != null && _rootView != null)
		{
			TextView notificationTitleTextView = (TextView) _rootView.findViewById(R.id.notification_title);
			notificationTitleTextView.setText(titleText);
			if (drawable != null)
			{
				int fontColor = ContextCompat.getColor(_context, android.R.color.white);
				// SRC_ATOP paints the icon's opaque pixels white while keeping its transparent
				// areas, so the icon keeps its shape.
				drawable.setColorFilter(fontColor, PorterDuff.Mode.SRC_ATOP);
				notificationTitleTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			}
		}
	}

	public void setNotificationContent(String contentText)
	{
		if (_context != null && _rootView != null)
		{
			TextView notificationContentTextView = (TextView) _rootView.findViewById(R.id.notification_content);
			notificationContentTextView.setText(contentText);
		}
	}

	public void setNotificationContent(IImageHelper imageHelper, String imageUrl)
	{
		if (_context != null && _rootView != null)
		{
			CircleImageView circleImageView = (CircleImageView) _rootView.findViewById(R.id.notification_content_image);
			circleImageView.setVisibility(View.VISIBLE);

			// The image view is made visible before loading; how the URL is fetched and shown is
			// left to the given helper.
			imageHelper.displayImageInImageView(imageUrl, circleImageView);
		}
	}

	/**
	 * Set, if the underlying layout should be clickable or not
	 * @param userCanDoActionsOnBackground
	 */
	public void allowUserActionsOnBackground(boolean userCanDoActionsOnBackground)
	{
		if (_rootView != null)
		{
			final LinearLayout rootLayout = (LinearLayout) _rootView.findViewById(R.id.notification_root);
			// A clickable root consumes the touches it receives, so false makes it clickable and
			// blocks the views behind the notification, while true lets touches pass through.
			rootLayout.setClickable(!userCanDoActionsOnBackground);
		}
	}


	public Button addButtonToView(String buttonText, int buttonBackgroundColor, OnClickListener clickListener)
	{
		Button loginButton = null;

		if(_context != null && _rootView != null)
		{
			final LinearLayout rootLayout = (LinearLayout) _rootView.findViewById(R.id.notification_root);

			// the button label is always white
			int textColor = ContextCompat.getColor(_context, android.R.color.white);

			// The new button is returned so callers can adjust it later; the result is null when
			// the view was never initialized.
			loginButton = new Button(_context);
			loginButton.setTextColor(textColor);
			loginButton.setText(buttonText);

			loginButton.setBackgroundColor(buttonBackgroundColor);

			// change background of the button
			Drawable buttonBackground = ContextCompat.getDrawable(_context, R.drawable.button_with_border);
			// mutate gives this button its own drawable state, so tinting it does not change other
			// users of button_with_border; this background replaces the plain color set just
			// above.
			buttonBackground.mutate().setColorFilter(buttonBackgroundColor, PorterDuff.Mode.SRC_ATOP);
			loginButton.setBackground(buttonBackground);

			loginButton.setOnClickListener(clickListener);

			// Full width and wrapped height; addView appends after the root's existing children,
			// so buttons appear in the order they were added.
			LinearLayout.LayoutParams loginButtonParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			loginButton.setLayoutParams(loginButtonParams);

			rootLayout.addView(loginButton);
		}

		return loginButton;
	}

	private void _init(Context context, int notificationBackgroundColor)
	{
		if(context != null)
		{
			_context = context;
			// Inflating with this view as root attaches the layout's children to it, so they can
			// be found through _rootView.
			_rootView = inflate(_context, R.layout.lov_notification, this);

			if(_rootView != null)
			{
				RelativeLayout notificationContainer = (RelativeLayout) _rootView.findViewById(R.id.notification_container);
				notificationContainer.setBackgroundColor(notificationBackgroundColor);
			}
		}
	}
}
