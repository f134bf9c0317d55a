/*
 * Shows a dialog that lists the storage locations reported by StorageUtils and saves the user's
 * choice of default location. The constructor injects the four services, onCreate subscribes to
 * StorageUtils' storage-changed signal, and onDestroy unsubscribes. onActivityCreated and every
 * signal dispatch call refreshUi, which queries locations on the background executor and then
 * posts the list and an adapter notification to the UI thread. The adapter draws one row per
 * location: writable rows show free space, other rows are dimmed and disabled, and a radio button
 * marks the selected volume. A tap stores the chosen volume id and capacity in StorageUtils and
 * closes the dialog.
 */
package de.renvilio.emag.android.library.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.common.base.Objects;

import de.renvilio.emag.android.MainApplication;
import de.renvilio.emag.android.R;
import de.renvilio.emag.android.signal.Signal;
import de.renvilio.emag.android.utils.FileUtils;
import de.renvilio.emag.android.utils.PreferencesService;
import de.renvilio.emag.android.utils.StorageLocation;
import de.renvilio.emag.android.utils.StorageUtils;
import de.renvilio.emag.android.utils.concurrent.BackgroundExecutor;

import java.util.List;

import javax.inject.Inject;

/**
 * Storage selector dialog.
 */
public class StorageSelectorFragment extends DialogFragment implements OnItemClickListener {

  /**
   * Package-private so the generated inject adapter can assign these fields; the constructor fills
   * them from the application graph.
   */
  @Inject BackgroundExecutor _executor;
  @Inject StorageUtils _storageUtils;
  @Inject FileUtils _fileUtils;
  @Inject PreferencesService _preferencesService;

  /**
   * Caches a row's three child views in the row's tag, so recycled rows skip findViewById.
   */
  class ViewHolder {
    TextView titleView;
    TextView sizeView;
    RadioButton radioButton;
  }

  /**
   * Read in refreshUi on a background thread and set on the UI thread for the adapter; null
   * until the first refresh completes, which the adapter treats as an empty list.
   */
  private List<StorageLocation> _locations;
  /**
   * Ignores its payload and reloads the whole list. It is kept in a field so the same instance can
   * be removed in onDestroy.
   */
  private final Signal.Handler<Void> _storageChangedHandler = new Signal.Handler<Void>() {
    @Override
    public void onDispatch(Void item) {
      refreshUi();
    }
  };

  /**
   * Reads _locations directly. The count is 0 while the list is null, so no item is requested
   * before the first refresh.
   */
  BaseAdapter _storageAdapter = new BaseAdapter() {

    /*
    * (non-Javadoc)
    *
    * @see android.widget.Adapter#getView(int, android.view.View,
    * android.view.ViewGroup)
    */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      if (convertView == null) {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        // attachToRoot is false because the ListView adds the returned row itself; the parent is
        // passed only for layout parameters.
        convertView = layoutInflater.inflate(R.layout.listitem_storage, parent, false);

        holder = new ViewHolder();
        holder.titleView = (TextView) convertView.findViewById(R.id.manage_storage_title);
        holder.sizeView = (TextView) convertView.findViewById(R.id.manage_storage_description);
        holder.radioButton = (RadioButton) convertView.findViewById(R.id.manage_storage_radio);
        convertView.setTag(holder);
      } else {
        // A recycled view already carries the holder set when it was first inflated.
        holder = (ViewHolder) convertView.getTag();
      }

      // The location comes from the current list, which only changes on the UI thread together
      // with the notification.
      StorageLocation location = (StorageLocation) getItem(position);

      // Text
      if (location.isInternal()) {
        // Internal storage gets a fixed title; external storage formats the two parts of
        // getReadableFileSize's pair for total bytes into the resource's format string.
        holder.titleView.setText(R.string.manage_downloads_internal_storage_desc);
      } else {
        // Use total bytes for capacity.
        holder.titleView.setText(String.format(
            getResources().getString(R.string.manage_downloads_external_storage_desc), _fileUtils
                .getReadableFileSize(location.getTotalBytes()).first, _fileUtils.getReadableFileSize(location
                .getTotalBytes()).second));
      }
      // Because rows are recycled, both branches set the alpha; otherwise a dimmed row reused for
      // a writable location would stay at 0.4.
      if (location.canWrite()) {
        holder.sizeView.setText(String.format(getResources().getString(
            R.string.manage_downloads_internal_storage_space_desc), _fileUtils.getReadableFileSize(location
            .getFreeBytes()).first, _fileUtils.getReadableFileSize(location.getFreeBytes()).second));
        convertView.setAlpha(1f);
      } else {
        holder.sizeView.setText(getResources().getString(R.string.manage_downloads_other_app_desc));
        convertView.setAlpha(0.4f);
      }

      // RadioButton
      if (Objects.equal(location.getVolumeId(), _storageUtils.getSelectedLocationVolumeId())) {
        holder.radioButton.setChecked(true);
      } else {
        holder.radioButton.setChecked(false);
      }

      return convertView;
    }

    @Override
    public long getItemId(int position) {
      // The id is just the position; locations carry no stable id here.
      return position;
    }

    @Override
    public Object getItem(int position) {
      // There is no null check; this relies on callers staying below getCount, which is 0 until a
      // list is set.
      return _locations.get(position);
    }

    @Override
    public int getCount() {
      return _locations == null ? 0 : _locations.size();
    }

    @Override
    public boolean isEnabled(int position) {
      // Rows for locations that cannot be written are disabled, so ListView does not deliver taps
      // on them to onItemClick.
      StorageLocation location = (StorageLocation) getItem(position);
      return location.canWrite();
    }
  };

  /**
   * Android recreates fragments through this public no-arg constructor, so injection is done here
   * rather than through arguments.
   */
  public StorageSelectorFragment() {
    // Injecting main application member variables.
    MainApplication.getApplication().getApplicationGraph().inject(this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Refresh the list whenever the storage changes.
    _storageUtils.getStorageChangedSignal().add(_storageChangedHandler);
  }

  @Override
  public void onDestroy() {
    // Pairs with the add in onCreate; without it the signal would keep a reference to this
    // fragment and refresh it after destruction.
    _storageUtils.getStorageChangedSignal().remove(_storageChangedHandler);
    super.onDestroy();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The first load waits until the activity exists, because the result is posted through
    // getActivity().
    refreshUi();
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {

    // The inflated root must be a ListView or the cast fails; the parent is null because the
    // dialog supplies the container.
    ListView dialogView = (ListView) LayoutInflater.from(getActivity()).inflate(
        R.layout.dialog_storage_selector, null);
    dialogView.setAdapter(_storageAdapter);
    dialogView.setOnItemClickListener(this);

    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle(R.string.manage_downloads_select_default_location);
    builder.setView(dialogView);

    AlertDialog dialog = builder.create();
    // Touching outside the dialog closes it without changing the saved selection.
    dialog.setCanceledOnTouchOutside(true);
    return dialog;
  }

	/*
   * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
	 * .AdapterView, android.view.View, int, long)
	 */
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Only writable rows reach this point, because isEnabled blocks the others.
    StorageLocation location = (StorageLocation) _storageAdapter.getItem(position);
    if (location.isInternal()) {
      // Internal storage is saved as a null volume id and null capacity; an external pick saves
      // its volume id and total bytes.
      _storageUtils.setSelectedLocationVolumeId(null);
      _storageUtils.setSelectedLocationCapacity(null);
    } else {
      _storageUtils.setSelectedLocationVolumeId(location.getVolumeId());
      _storageUtils.setSelectedLocationCapacity(location.getTotalBytes());
    }
    dismiss();
  }

  /**
   * Background operation to refresh the UI and assign the storage locations to
   * the adapter.
   */
  private void refreshUi() {

    // Storage queries run off the UI thread; the list and the adapter notification are posted back.
    _executor.execute(new Runnable() {
      /*
      * (non-Javadoc)
      *
      * @see java.lang.Runnable#run()
      */
      @Override
      public void run() {
        // The storage query runs on the executor thread, not the UI thread.
        final List<StorageLocation> locations = _storageUtils.getLocations();

        // After detach getActivity() returns null, so the result is dropped instead of posted.
        if (isAdded()) {
          // The check runs on the background thread, and the result is handed to the UI thread
          // only while the fragment is attached.
          getActivity().runOnUiThread(new Runnable() {
            /*
            * (non-Javadoc)
            *
            * @see java.lang.Runnable#run()
            */
            @Override
            public void run() {
              // The list swap and the notification happen in the same UI-thread runnable, so the
              // ListView never sees a changed list without being told.
              _locations = locations;
              _storageAdapter.notifyDataSetChanged();
            }
          });
        }
      }
    });
  }
}
