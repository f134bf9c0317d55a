package de.renvilio.emag.android.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.common.base.Strings;

import de.renvilio.emag.android.MainApplication;
import de.renvilio.emag.android.R;
import de.renvilio.emag.android.foliomodel.Dimension;
import de.renvilio.emag.android.image.RefCountedBitmap;
import de.renvilio.emag.android.library.operation.FolioArchive;
import de.renvilio.emag.android.library.operation.FolioDownload;
import de.renvilio.emag.android.library.operation.FolioDownloadProgress;
import de.renvilio.emag.android.library.operation.Operation;
import de.renvilio.emag.android.library.operation.OperationManager;
import de.renvilio.emag.android.library.operation.ViewFolio;
import de.renvilio.emag.android.library.preview.FolioPreviewProvider;
import de.renvilio.emag.android.library.preview.PreviewDescriptor;
import de.renvilio.emag.android.library.preview.PreviewLoadPriority;
import de.renvilio.emag.android.model.Folio;
import de.renvilio.emag.android.model.Orientation;
import de.renvilio.emag.android.model.PropertyChange;
import de.renvilio.emag.android.signal.Signal;
import de.renvilio.emag.android.utils.AlertUtils;
import de.renvilio.emag.android.utils.concurrent.ThreadUtils;

import java.text.DateFormat;
import java.util.List;

import javax.inject.Inject;

/**
 * One cover of the library grid (layout {@code folio}): the preview, title, number or date, the
 * folio's state, a button to download, read or cancel and one to archive a viewable folio. The preview area is as high as a
 * portrait cover at the width CoverGroup gives.
 */
public class CoverView extends LinearLayout {

	/** Height to width of a portrait cover (768 x 1024). */
	private static final float COVER_ASPECT = 4f / 3f;

	@Inject
	FolioPreviewProvider _previewProvider;
	@Inject
	OperationManager _operationManager;
	@Inject
	AlertUtils _alertUtils;
	@Inject
	ThreadUtils _threadUtils;

	private ImageView _previewView;
	private TextView _titleView;
	private TextView _subtitleView;
	private TextView _stateView;
	private ProgressBar _progressBar;
	private Button _button;
	private Button _archiveButton;

	private Folio _folio = null;
	private int _coverWidth = 0;
	private PreviewLoadPriority.PreviewLoadPriorityGenerator _priorityGenerator = null;
	/** The pending or completed preview request of the current folio and width. */
	private FolioPreviewProvider.RequestFuture _previewFuture = null;
	/** The shown preview; this view owns one reference. */
	private RefCountedBitmap _previewBitmap = null;

	private final Runnable _updateStateRunnable = new Runnable() {
		@Override
		public void run() {
			updateState();
		}
	};

	private final Signal.Handler<List<PropertyChange<Folio>>> _folioChangedHandler = new Signal.Handler<List<PropertyChange<Folio>>>() {
		@Override
		public void onDispatch(List<PropertyChange<Folio>> changes) {
			// Folio changes may come from background operations.
			_threadUtils.runOnUiThread(_updateStateRunnable);
		}
	};

	private final Signal.Handler<FolioPreviewProvider.RequestFuture> _previewDoneHandler = new Signal.Handler<FolioPreviewProvider.RequestFuture>() {
		@Override
		public void onDispatch(FolioPreviewProvider.RequestFuture future) {
			onPreviewDone(future);
		}
	};

	public CoverView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Injection runs in the constructor, so the injected fields are set before onFinishInflate
		// and the first setFolio.
		MainApplication.getApplication().getApplicationGraph().inject(this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		_previewView = (ImageView) findViewById(R.id.cover_preview);
		_titleView = (TextView) findViewById(R.id.cover_title);
		_subtitleView = (TextView) findViewById(R.id.cover_subtitle);
		_stateView = (TextView) findViewById(R.id.cover_state);
		_progressBar = (ProgressBar) findViewById(R.id.cover_progress);
		_button = (Button) findViewById(R.id.cover_button);
		_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonClicked();
			}
		});
		_archiveButton = (Button) findViewById(R.id.cover_archive);
		_archiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (_folio != null) {
					_operationManager.start(new FolioArchive(_folio));
				}
			}
		});
		// Runs after all view lookups because it uses them. It puts the cover into its blank,
		// invisible state until a folio is set.
		setFolio(null);
	}

	public void setLoadPriorityGenerator(PreviewLoadPriority.PreviewLoadPriorityGenerator generator) {
		_priorityGenerator = generator;
	}

	/**
	 * Sets the width the cover is laid out at; the preview area gets the matching height and the
	 * preview is requested at this width.
	 */
	public void setCoverWidth(int width) {
		if (width == _coverWidth) {
			return;
		}
		// The early return above avoids a repeated preview request for the same width. A width of
		// 300 gives a preview area Math.round(300 * 4 / 3) = 400 high.
		_coverWidth = width;
		// Set directly: the caller remeasures this view right away.
		_previewView.getLayoutParams().height = Math.round(width * COVER_ASPECT);
		loadPreview();
	}

	/**
	 * Shows the folio; null blanks the view (an empty slot of the last row).
	 */
	public void setFolio(Folio folio) {
		// Only a repeated non-null folio is skipped, so setFolio(null) always resets the view.
		if (folio == _folio && folio != null) {
			return;
		}
		if (_folio != null) {
			// Detach from the old folio first, or its changes would keep updating this view after
			// it shows another folio.
			_folio.getChangedSignal().remove(_folioChangedHandler);
		}
		_folio = folio;
		// Cancels the old folio's pending request and releases its bitmap before anything is
		// loaded for the new one.
		clearPreview();
		if (folio != null) {
			folio.getChangedSignal().add(_folioChangedHandler);
			setVisibility(View.VISIBLE);
			_titleView.setText(folio.getTitle());
			String subtitle = folio.getFolioNumber();
			// The date is used only when there is no number. With neither, the subtitle stays null
			// or empty.
			if (Strings.isNullOrEmpty(subtitle) && folio.getDate() != null) {
				subtitle = DateFormat.getDateInstance(DateFormat.MEDIUM).format(folio.getDate());
			}
			_subtitleView.setText(subtitle);
		} else {
			// INVISIBLE, not GONE, so an empty slot still takes its space in the row.
			setVisibility(View.INVISIBLE);
			_titleView.setText(null);
			_subtitleView.setText(null);
		}
		updateState();
		loadPreview();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Undoes what onDetachedFromWindow removed. The preview is reloaded only when none is
		// shown; loadPreview cancels any pending request first.
		if (_folio != null) {
			_folio.getChangedSignal().add(_folioChangedHandler);
			updateState();
			if (_previewBitmap == null) {
				loadPreview();
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Neither the folio's signal nor a preview keeps a detached view.
		if (_folio != null) {
			_folio.getChangedSignal().remove(_folioChangedHandler);
		}
		clearPreview();
		super.onDetachedFromWindow();
	}

	private void updateState() {
		final Folio folio = _folio;
		// Every call starts from these defaults, and each branch below turns on only what it
		// needs.
		_progressBar.setVisibility(View.GONE);
		_button.setVisibility(View.VISIBLE);
		_archiveButton.setVisibility(View.GONE);
		if (folio == null) {
			_stateView.setText(null);
			_button.setVisibility(View.INVISIBLE);
			return;
		}
		Operation<?> operation = folio.getCurrentStateChangingOperation();
		if (operation != null) {
			FolioDownloadProgress progress = folio.getDownloadProgress();
			// A percentage shows only for a FolioDownload that has reported progress. Other
			// operations, and a download before its first report, show the working text.
			if (operation instanceof FolioDownload && progress != null) {
				_stateView.setText(getResources().getString(R.string.cover_state_downloading, progress.getPercent()));
				_progressBar.setProgress(progress.getPercent());
				_progressBar.setVisibility(View.VISIBLE);
			} else {
				_stateView.setText(R.string.cover_state_working);
			}
			// Any running operation turns the button into cancel, matching the first branch of
			// onButtonClicked.
			_button.setText(R.string.cover_cancel);
		} else if (folio.isViewable()) {
			_stateView.setText(R.string.cover_state_viewable);
			_button.setText(R.string.cover_view);
			_archiveButton.setVisibility(View.VISIBLE);
		} else if (folio.isDownloadable()) {
			_stateView.setText(folio.isFree() ? R.string.cover_state_downloadable : R.string.cover_state_entitled);
			_button.setText(R.string.cover_download);
		} else {
			// Not entitled: there is no store, so only the price or the hint to sign in.
			if (Strings.isNullOrEmpty(folio.getPrice())) {
				_stateView.setText(R.string.cover_state_sign_in);
			} else {
				_stateView.setText(folio.getPrice());
			}
			// No action fits an unentitled folio, so the button is removed.
			_button.setVisibility(View.GONE);
		}
	}

	private void onButtonClicked() {
		// Branches follow the same order as updateState, so the action matches the button's label.
		final Folio folio = _folio;
		if (folio == null) {
			return;
		}
		Operation<?> operation = folio.getCurrentStateChangingOperation();
		if (operation != null) {
			operation.cancel();
		} else if (folio.isViewable()) {
			_operationManager.start(new ViewFolio(folio));
		} else if (folio.isDownloadable()) {
			_alertUtils.warnUserIfMeteredConnectionBeforeDownload(new Runnable() {
				@Override
				public void run() {
					// Uses the captured folio, not _folio, so the download is for the folio that
					// was clicked even if the view is rebound before the warning is answered.
					_operationManager.start(new FolioDownload(folio));
				}
			}, null);
		}
	}

	private void loadPreview() {
		// Nulls _previewFuture, so the result of an older request is released in onPreviewDone
		// instead of shown.
		cancelPreview();
		// Needs a folio, a positive width and a priority generator. setLoadPriorityGenerator
		// starts no load itself, so the generator must be set before the width or folio.
		if (_folio == null || _coverWidth <= 0 || _priorityGenerator == null) {
			return;
		}
		// Height 0 keeps the preview's aspect; the prefetchers request the same descriptor.
		PreviewDescriptor descriptor = new PreviewDescriptor(_folio, Orientation.PORTRAIT, new Dimension(_coverWidth, 0));
		FolioPreviewProvider.RequestFuture future = _previewProvider.getPreviewFuture(descriptor, _priorityGenerator.next());
		_previewFuture = future;
		// The handler is added before submit, so it is in place before the request can complete.
		future.getDoneSignal().add(_previewDoneHandler);
		_previewProvider.submit(future);
	}

	/**
	 * Runs on the thread that completed the future.
	 */
	private void onPreviewDone(final FolioPreviewProvider.RequestFuture future) {
		// A cancelled request, a failed one or a null bitmap leaves the preview blank.
		if (future.isCancelled()) {
			return;
		}
		final RefCountedBitmap bitmap;
		try {
			bitmap = future.get();
		} catch (Exception e) {
			return;
		}
		if (bitmap == null) {
			return;
		}
		_threadUtils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Compared on the UI thread, where _previewFuture is also written, so the check
				// and the swap see the current request.
				if (future != _previewFuture) {
					// The folio or width changed meanwhile.
					bitmap.release();
					return;
				}
				// The new bitmap is shown before the old one is released, so the ImageView never
				// draws a released bitmap.
				_previewView.setImageBitmap(bitmap.getBitmap());
				if (_previewBitmap != null) {
					_previewBitmap.release();
				}
				_previewBitmap = bitmap;
			}
		});
	}

	private void cancelPreview() {
		if (_previewFuture != null) {
			_previewFuture.cancel(false);
			_previewFuture = null;
		}
	}

	private void clearPreview() {
		cancelPreview();
		// The image is taken off the ImageView before its reference is released.
		_previewView.setImageDrawable(null);
		if (_previewBitmap != null) {
			_previewBitmap.release();
			_previewBitmap = null;
		}
	}
}
