/*
 * Lays out one list row of equally wide CoverViews side by side. The constructor inflates one
 * CoverView per column. onMeasure splits the available width among the covers after spacing and
 * padding, passes that width to the preview provider and to each cover, and sizes the row to the
 * tallest cover plus the vertical spacing. onLayout then places the covers left to right,
 * bottom-aligned above that spacing.
 */
package de.renvilio.emag.android.library;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.renvilio.emag.android.R;
import de.renvilio.emag.android.foliomodel.Dimension;
import de.renvilio.emag.android.library.preview.FolioPreviewProvider;
import de.renvilio.emag.android.library.preview.PreviewLoadPriority;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewGroup which is used by an AdapterView where multiple items should be displayed per item,
 * e.g. CoverAdapter in a CoverGridView.
 */
public class CoverGroup extends ViewGroup
{

	private List<CoverView>				_coverViews;
	private Dimension						_coverDimension		= new Dimension(0, 0);
	private int							_numColumns;
	private int							_coverWidth				= 0;

	private final int						_horizontalSpacing;
	private final int						_verticalSpacing;
	private final int						_paddingLeft;
	private final int						_paddingRight;
	private FolioPreviewProvider	_previewProvider;

	/**
	 * Creates a CoverGroup and its underlying CoverViews.
	 */
	public CoverGroup(Context context, int numColumns, int horizontalSpacing,
			int verticalSpacing, PreviewLoadPriority.PreviewLoadPriorityGenerator previewPriorityGenerator,
			FolioPreviewProvider previewProvider)
	{
		super(context);

		_numColumns = numColumns;
		_coverViews = new ArrayList<CoverView>(_numColumns);
		_previewProvider = previewProvider;

		_horizontalSpacing = horizontalSpacing;
		_verticalSpacing = verticalSpacing;
		// Both side paddings equal the horizontal spacing, so the outer margins match the gaps
		// between covers.
		_paddingLeft = horizontalSpacing;
		_paddingRight = horizontalSpacing;

		for (int i = 0; i < numColumns; i++)
		{
			CoverView coverView = (CoverView) ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.folio, null);
			coverView.setLoadPriorityGenerator(previewPriorityGenerator);
			_coverViews.add(coverView);
			addView(coverView);
		}
	}

	/**
	 * n must be below the column count; CoverAdapter reuses a group only when its count matches
	 * its own and asks only for columns 0 to numColumns - 1.
	 */
	public CoverView getCoverView(int n)
	{
		return _coverViews.get(n);
	}

	public int getNumColumns()
	{
		return _numColumns;
	}

	public int getCoverWidth()
	{
		return _coverWidth;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int offsetX = _paddingLeft;

		for (int i = 0; i < _numColumns; i++)
		{
			CoverView coverView = getCoverView(i);
			// Each cover's bottom sits at the row height minus the vertical spacing, so shorter
			// covers sit lower; with spacing 20 and 306-pixel covers, x runs 20, 346, 672.
			coverView.layout(offsetX, getMeasuredHeight()
					- coverView.getMeasuredHeight() - _verticalSpacing, offsetX
					+ coverView.getMeasuredWidth(), getMeasuredHeight() - _verticalSpacing);
			offsetX += _coverWidth + _horizontalSpacing;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Example: width 1000, spacing 20 and 3 columns give (1000 - 40 - 20 - 20) / 3 = 306 with
		// integer division; the remainder stays unused on the right.
		_coverWidth = (width - _horizontalSpacing * (_numColumns - 1) - _paddingLeft - _paddingRight)
				/ _numColumns;

		/*
		 * tell the preview provider about the cover width, only if the calculated width is different from the stored
		 * cover dimension
		 */
		if (_coverDimension.width != _coverWidth)
		{
			_previewProvider.setPortraitWidthToCache(_coverWidth);
		}
		int maxHeight = 0;

		for (int i = 0; i < _numColumns; i++)
		{
			CoverView coverView = getCoverView(i);
			coverView.setCoverWidth(_coverWidth);
			// forceLayout makes measure redo the cover's measurement even when the width spec
			// matches the previous one, so the new cover width takes effect.
			coverView.forceLayout();
			coverView.measure(MeasureSpec.makeMeasureSpec(_coverWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

			if (coverView.getMeasuredHeight() > maxHeight)
			{
				maxHeight = coverView.getMeasuredHeight();
			}
		}

		setMeasuredDimension(width, maxHeight + _verticalSpacing);
	}
}
