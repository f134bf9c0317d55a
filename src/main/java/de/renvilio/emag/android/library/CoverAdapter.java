/*
 * Adapts a flat list of folios to a list of rows, where each row is a CoverGroup with one cover
 * per column. Row p covers folios p*columns up to the start of the next row, so the column count
 * set by the grid drives getCount, getItem and getView alike. The adapter also follows the library
 * view model: whenever the model's changed signal fires, its displayable folios are swapped in on
 * the UI thread.
 */
package de.renvilio.emag.android.library;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import de.renvilio.emag.android.library.model.LibraryViewModel;
import de.renvilio.emag.android.library.preview.FolioPreviewProvider;
import de.renvilio.emag.android.library.preview.PreviewLoadPriority;
import de.renvilio.emag.android.model.Folio;
import de.renvilio.emag.android.signal.Signal;

import java.util.List;

public class CoverAdapter extends BaseAdapter implements Filterable
{

	private List<Folio>								_folioList			= null;
	private CoverFilter								_coverFilter		= null;
	private int										_numColumns			= 1;
	private int										_verticalSpacing;
	private int										_horizontalSpacing;
	private final Activity							_activity;
	private LibraryViewModel						_libraryViewModel;
	private final Signal.Handler<Void>				_changeHandler;
	private final PreviewLoadPriority.PreviewLoadPriorityGenerator	_previewLoadPriorityGenerator;

	FolioPreviewProvider								_previewProvider;

	public CoverAdapter(Activity activity, LibraryViewModel model, FolioPreviewProvider previewProvider, List<Folio> folios)
	{
		_previewProvider = previewProvider;
		_activity = activity;
		_folioList = folios;
		_libraryViewModel = model;
		_changeHandler = new Signal.Handler<Void>()
		{
			@Override
			public void onDispatch(Void v)
			{
				setFolioList(_libraryViewModel.getDisplayableFolios());
			}
		};
		_libraryViewModel.getChangedSignal().add(_changeHandler);
		_previewLoadPriorityGenerator = new PreviewLoadPriority.PreviewLoadPriorityGenerator(PreviewLoadPriority.LoadReason.IN_VIEW);
	}

	/**
	 * Call when the list is torn down; the long-lived model would otherwise keep this adapter and
	 * its activity.
	 */
	public void onDestroy()
	{
		_libraryViewModel.getChangedSignal().remove(_changeHandler);
	}

	public void setNumColumns(int columns)
	{
		// Non-positive counts are ignored, which keeps the division in getCount away from zero; an
		// unchanged count skips the redraw.
		if (columns > 0 && _numColumns != columns)
		{
			_numColumns = columns;
			notifyDataSetChanged();
		}
	}

	public void setSpacing(int h, int v)
	{
		_verticalSpacing = v;
		_horizontalSpacing = h;
	}

	@Override
	public int getCount()
	{
		// Counts rows, not folios: 7 folios in 3 columns give ceil(7/3) = 3 rows, and the last row
		// holds one folio.
		return (int) (_folioList == null ? 0 : Math.ceil((double) _folioList.size()
				/ _numColumns));
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the slice of folios on that row: with 7 folios and 3 columns, position 2 gives
		// lowerBound 6 and upperBound min(9, 7) = 7, a one-folio list.
		int lowerBound = position * _numColumns;
		int upperBound = Math.min(lowerBound + _numColumns, _folioList.size());
		return _folioList == null ? null : _folioList.subList(lowerBound,
				upperBound);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		CoverGroup group;

		// if convertView is not instance of CoverGroup or does not match the current number of columns, create new group
		if (convertView instanceof CoverGroup
				&& ((CoverGroup) convertView).getNumColumns() == _numColumns)
			group = (CoverGroup) convertView;
		else
			group = new CoverGroup(_activity, _numColumns, _horizontalSpacing,
					_verticalSpacing, _previewLoadPriorityGenerator, _previewProvider);

		// set the folios. if there are not enough folios to fill up the last row, the remaining cover views are cleared
		for (int i = 0; i < _numColumns; i++)
		{
			// Index of the folio for column i of this row; past the end of the list the cell is
			// cleared, as for indexes 7 and 8 in the example above.
			int n = _numColumns * position + i;
			CoverView view = group.getCoverView(i);

			if (n < _folioList.size())
				view.setFolio(_folioList == null ? null : _folioList.get(n));
			else
				view.setFolio(null);
		}
		return group;
	}

	private void setFolioList(final List<Folio> folios)
	{
		// The swap is posted to the UI thread, where adapter changes must happen; a null list, or
		// one equal to the current list, causes no redraw.
		_activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (folios != null && !folios.equals(_folioList))
				{
					_folioList = folios;
					notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public Filter getFilter()
	{
		if (_coverFilter == null)
		{
			_coverFilter = new CoverFilter();
		}

		return _coverFilter;
	}

	@Override
	public int getViewTypeCount()
	{
		return 1;
	}

	private class CoverFilter extends Filter
	{

		@Override
		protected FilterResults performFiltering(CharSequence searchTerm)
		{
			// The search term is ignored; the model recomputes its displayable folios, and
			// returning null leaves publishResults nothing to apply.
			_libraryViewModel.updateDisplayableFolios();
			return null;
		}

		@Override
		protected void publishResults(CharSequence charSequence, FilterResults results)
		{
		}

	}
}
