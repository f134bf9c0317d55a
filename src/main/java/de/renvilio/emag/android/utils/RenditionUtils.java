package de.renvilio.emag.android.utils;

import de.renvilio.emag.android.foliomodel.Dimension;
import de.renvilio.emag.android.foliomodel.SupportedOrientations;
import de.renvilio.emag.android.foliomodel.TargetDimension;
import de.renvilio.emag.android.library.model.LibraryModel;
import de.renvilio.emag.android.model.Orientation;
import de.renvilio.emag.android.model.vo.FolioDescriptor;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class RenditionUtils {
	@Inject
	LibraryModel _libraryModel;
	@Inject
	DeviceUtils _deviceUtils;
	@Inject
	FolioDescriptorUtils _folioDescriptorUtils; 
	
	@Inject
	public RenditionUtils() {
	}
	
	/**
	 * Filters a list of Folios and only returns one Folio per Issue. The best
	 * matching Folio per Issue is chosen according to a set of rules.
	 * 
	 * @param folioList
	 *            list of all Folios (all Renditions)
	 * @return list of Folios (one Folio per Issue)
	 */
	public List<FolioDescriptor> filterFolioByRenditions(
			List<FolioDescriptor> folioList) {
		// Keyed by issue id (plus subpath for stages); only the best folio per key survives, and
		// the result order follows the HashMap, not the input list.
		Map<String, FolioDescriptor> folioMap = new HashMap<String, FolioDescriptor>();
		// Display spaces and default orientation are read once, so every comparison in this pass
		// uses the same values.
		Dimension portraitRenditionSpace = _deviceUtils.getPortraitDisplaySpace();
		Dimension landscapeRenditionSpace = _deviceUtils.getLandscapeDisplaySpace();
		Orientation defaultOrientation = _deviceUtils.getDefaultOrientation();
		
		for (FolioDescriptor folioDescriptor : folioList) {
			String folioId = folioDescriptor.issueId;

			// Stages are treated as individual folios, keyed by their subpath,
			// so they are not filtered against each other.
			if (_folioDescriptorUtils.isStage(folioDescriptor)) {
				folioId += "_" + folioDescriptor.subpath;
			}

			FolioDescriptor existingFolioDescriptor = folioMap.get(folioId);

			// No Folio for this FolioId exists. Place the new folio in our
			// filtered map.
			if (existingFolioDescriptor == null) {
				folioMap.put(folioId, folioDescriptor);
				continue;
			}

			// An existing viewable folio is kept.
			if (_folioDescriptorUtils.isViewable(existingFolioDescriptor)) {
				continue;
			}

			// If our folio is viewable and the Existing one isn't we have
			// directly the best pick.
			if (_folioDescriptorUtils.isViewable(folioDescriptor)) {
				folioMap.put(folioId, folioDescriptor);
				continue;
			}

			// Nothing is Viewable yet. We have to filter individually.

			// 1) Compare the renditions
			int renditionComparison = compareFolioRenditions(
					folioDescriptor, existingFolioDescriptor, portraitRenditionSpace, landscapeRenditionSpace, defaultOrientation);
			// A positive result means the new folio is the better rendition, so it replaces the
			// existing one; a negative result keeps the existing one.
			if (renditionComparison > 0) {
				folioMap.put(folioId, folioDescriptor);
				continue;
			} else if (renditionComparison == 0) {

				// 2) equal renditions: prefer a folio with a date, and the
				// earlier date if both have one
				Date folioDate = folioDescriptor.date;
				Date existingFolioDate = existingFolioDescriptor.date;

				// Dates only break ties: a folio with a date beats one without, and the earlier of
				// two dates wins. Equal dates keep the folio seen first.
				if (folioDate == null && existingFolioDate == null) {
					continue;
				} else if (folioDate != null && existingFolioDate == null) {
					folioMap.put(folioId, folioDescriptor);
				} else if (folioDate == null && existingFolioDate != null) {
					continue;
				} else if (folioDate.before(existingFolioDate)) {
					folioMap.put(folioId, folioDescriptor);
				} else {
					continue;
				}
			}
		}
		// Copies the map values so the caller gets a list it can change without touching the map.
		return new ArrayList<FolioDescriptor>(folioMap.values());
	}
	/**
	 * Calculates size of Folio (width * height)
	 * 
	 * @param fd
	 *            the folio source.
	 * @return the pixel count of this folio
	 */
	protected Integer getFolioPixelCount(final FolioDescriptor fd) {
		// Assumes targetDimensions is set; a null value throws here.
		TargetDimension td = fd.targetDimensions;

		// int product with no overflow check, e.g. 768 * 1024 = 786432.
		return td.narrowDimension * td.wideDimension;
	}


	/**
	 * Check for every orientation if folio is larger in width AND height than
	 * the given Display Dimension.
	 * 
	 * @param fd
	 *            the folio to check
	 * @param portraitRenditionSpace
	 *            the given portrait Display Space
	 * @param landscapeRenditionSpace
	 *            the given landscape Display Space
	 * @return a map with 0 for every non-supported or smaller orientation,
	 *         else 1
	 */
	protected Map<Orientation, Integer> largerThanDisplaySpace(
			final FolioDescriptor fd, Dimension portraitRenditionSpace, Dimension landscapeRenditionSpace) {
		// Values are 0 or 1 per orientation, so callers can add them to get a count from 0 to 2.
		Map<Orientation, Integer> returnMap = new HashMap<Orientation, Integer>();

		// set everyone to 0, because the default is a failed check
		returnMap.put(Orientation.LANDSCAPE, 0);
		returnMap.put(Orientation.PORTRAIT, 0);

		SupportedOrientations supportedOrientations = _folioDescriptorUtils
				.evaluateSupportedOrientations(fd);
		TargetDimension td = fd.targetDimensions;

		// A null result from evaluateSupportedOrientations is treated like BOTH.
		if ((supportedOrientations == null)
				|| (supportedOrientations == SupportedOrientations.BOTH)
				|| (supportedOrientations == SupportedOrientations.PORTRAIT_ONLY)) {

			// In portrait the narrow side is set against the display width and the wide side
			// against its height; both must be at least as large.
			boolean fitsPortrait = (td.narrowDimension >= portraitRenditionSpace.width)
					&& (td.wideDimension >= portraitRenditionSpace.height);
			if (fitsPortrait) {
				returnMap.put(Orientation.PORTRAIT, 1);
			}

		}

		if ((supportedOrientations == null)
				|| (supportedOrientations == SupportedOrientations.BOTH)
				|| (supportedOrientations == SupportedOrientations.LANDSCAPE_ONLY)) {
			// In landscape the sides swap: narrow against the display height, wide against its
			// width.
			boolean fitsLandscape = (td.narrowDimension >= landscapeRenditionSpace.height)
					&& (td.wideDimension >= landscapeRenditionSpace.width);

			if (fitsLandscape) {
				returnMap.put(Orientation.LANDSCAPE, 1);
			}
		}

		return returnMap;
	}
	

	/**
	 * Calculates the letter box area for every rendition. This is a really rough
	 * method and doesn't take inaccuracies (rounding changes) into account.
	 * Anyway it is for filtering only so its just another try to compute a
	 * kind-of best pre-selected rendition.
	 * 
	 * @param fd
	 *            the folio descriptor
	 * @param portraitRenditionSpace
	 *            the given portrait Display Space
	 * @param landscapeRenditionSpace
	 *            the given landscape Display Space
	 * @return a map with the "letterbox area" for every orientation
	 */
	protected Map<Orientation, Integer> getFolioLetterBoxArea(
			final FolioDescriptor fd, Dimension portraitRenditionSpace, Dimension landscapeRenditionSpace) {
		// MAX_VALUE marks an unsupported orientation, so it always loses to a supported one when
		// the smaller area is preferred.
		Map<Orientation, Integer> returnMap = new HashMap<Orientation, Integer>();

		returnMap.put(Orientation.LANDSCAPE, Integer.MAX_VALUE);
		returnMap.put(Orientation.PORTRAIT, Integer.MAX_VALUE);

		SupportedOrientations supportedOrientations = _folioDescriptorUtils
				.evaluateSupportedOrientations(fd);
		TargetDimension td = fd.targetDimensions;

		if ((supportedOrientations == null)
				|| (supportedOrientations == SupportedOrientations.BOTH)
				|| (supportedOrientations == SupportedOrientations.PORTRAIT_ONLY)) {

			// scaledSide is the folio width after scaling it to the display height, e.g.
			// 768 * 1024 / 1024 = 768 on a 600x1024 space.
			int scaledSide = (int) ((float) td.narrowDimension
					* portraitRenditionSpace.height / td.wideDimension);
			int letterBoxArea;

			// If the scaled width overflows the display, scale to the width instead; scaledSide then
			// holds the scaled height and the bars run top and bottom.
			if (scaledSide > portraitRenditionSpace.width) {
				scaledSide = (int) ((float) td.wideDimension
						* portraitRenditionSpace.width
						/ td.narrowDimension);
				// Area of the empty bars: 600 * (1024 - 800) = 134400 for a 768x1024 folio on a
				// 600x1024 space. Division by a zero side yields Infinity cast to int.
				letterBoxArea = portraitRenditionSpace.width
						* (portraitRenditionSpace.height - scaledSide);
			} else {
				letterBoxArea = portraitRenditionSpace.height
						* (portraitRenditionSpace.width - scaledSide);
			}

			returnMap.put(Orientation.PORTRAIT, letterBoxArea);
		}

		if ((supportedOrientations == null)
				|| (supportedOrientations == SupportedOrientations.BOTH)
				|| (supportedOrientations == SupportedOrientations.LANDSCAPE_ONLY)) {

			// Same as portrait, with the wide side fitted against the landscape height.
			int scaledSide = (int) ((float) td.wideDimension
					* landscapeRenditionSpace.height / td.narrowDimension);
			int letterBoxArea;

			if (scaledSide > landscapeRenditionSpace.width) {
				scaledSide = (int) ((float) td.narrowDimension
						* landscapeRenditionSpace.width
						/ td.wideDimension);
				letterBoxArea = landscapeRenditionSpace.width
						* (landscapeRenditionSpace.height - scaledSide);
			} else {
				letterBoxArea = landscapeRenditionSpace.height
						* (landscapeRenditionSpace.width - scaledSide);
			}

			returnMap.put(Orientation.LANDSCAPE, letterBoxArea);
		}

		return returnMap;

	}

	/**
	 * Checks for every orientation of a given folio if its width and height
	 * exactly match the given Display Dimension.
	 * 
	 * @param fd
	 *            the folio to check
	 * @param portraitRenditionSpace
	 *            the given portrait Display Space
	 * @param landscapeRenditionSpace
	 *            the given landscape Display Space
	 * @param defaultOrientation
	 *            The default orientation of the Device
	 * @return a map with 0 for every non-supported or not matched
	 *         orientation, 2 for a match in the default orientation and 1
	 *         for a match in the other orientation
	 */
	protected Map<Orientation, Integer> matchDisplaySpace(
			final FolioDescriptor fd, Dimension portraitRenditionSpace, Dimension landscapeRenditionSpace, Orientation defaultOrientation) {
		// Values are 0, 1 or 2 per orientation. An exact match in both orientations scores 3 (2 +
		// 1), which beats a single match.
		Map<Orientation, Integer> returnMap = new java.util.HashMap<Orientation, Integer>();

		// set everyone to 0, because the default is a failed check
		returnMap.put(Orientation.LANDSCAPE, 0);
		returnMap.put(Orientation.PORTRAIT, 0);

		SupportedOrientations supportedOrientations = _folioDescriptorUtils
				.evaluateSupportedOrientations(fd);
		TargetDimension td = fd.targetDimensions;

		if ((supportedOrientations == null)
				|| (supportedOrientations == SupportedOrientations.BOTH)
				|| (supportedOrientations == SupportedOrientations.PORTRAIT_ONLY)) {

			// Only an exact pixel match counts; a scaled match of the same aspect ratio scores 0.
			boolean matchesPortrait = (td.narrowDimension == portraitRenditionSpace.width)
					&& (td.wideDimension == portraitRenditionSpace.height);
			if (matchesPortrait) {
				int value = 1;

				if (defaultOrientation == Orientation.PORTRAIT) {

					value = 2;
				}
				returnMap.put(Orientation.PORTRAIT, value);
			}

		}

		if ((supportedOrientations == null)
				|| (supportedOrientations == SupportedOrientations.BOTH)
				|| (supportedOrientations == SupportedOrientations.LANDSCAPE_ONLY)) {
			boolean matchesLandscape = (td.narrowDimension == landscapeRenditionSpace.height)
					&& (td.wideDimension == landscapeRenditionSpace.width);

			if (matchesLandscape) {

				int value = 1;

				if (defaultOrientation == Orientation.LANDSCAPE) {
					value = 2;
				}

				returnMap.put(Orientation.LANDSCAPE, value);
			}
		}
		return returnMap;
	}
	
	/**
	 * Compares folios for the best Rendition for a given Display Space.
	 * 
	 * @return > 0 if f0 is the better rendition, < 0 if f1 is the better
	 *         rendition, = 0 if both are equally good
	 */
	protected int compareFolioRenditions(FolioDescriptor f0, FolioDescriptor f1, Dimension portraitRenditionSpace, Dimension landscapeRenditionSpace, Orientation defaultOrientation) {

		// Order of tests: exact matches first, then the "larger than display" count, then pixel
		// count or letterbox area.
		Map<Orientation, Integer> f0ExactMatch = matchDisplaySpace(f0,
				portraitRenditionSpace, landscapeRenditionSpace, defaultOrientation);
		Integer f0ExactMatchNumber = f0ExactMatch.get(Orientation.PORTRAIT)
				+ f0ExactMatch.get(Orientation.LANDSCAPE);
		Map<Orientation, Integer> f1ExactMatch = matchDisplaySpace(f1,
				portraitRenditionSpace, landscapeRenditionSpace, defaultOrientation);
		Integer f1ExactMatchNumber = f1ExactMatch.get(Orientation.PORTRAIT)
				+ f1ExactMatch.get(Orientation.LANDSCAPE);

		// If at least one rendition matches the display resolution exactly we
		// need to differentiate between the number of matches
		if ((f0ExactMatchNumber > 0) || (f1ExactMatchNumber > 0)) {
			// Once either folio has an exact match, the other tests are skipped.
			return f0ExactMatchNumber.compareTo(f1ExactMatchNumber);
		}

		Map<Orientation, Integer> f0LargerTarget = largerThanDisplaySpace(f0, portraitRenditionSpace, landscapeRenditionSpace);
		Integer f0LargerMatchNumber = f0LargerTarget.get(Orientation.PORTRAIT)
				+ f0LargerTarget.get(Orientation.LANDSCAPE);
		Map<Orientation, Integer> f1LargerTarget = largerThanDisplaySpace(f1, portraitRenditionSpace, landscapeRenditionSpace);
		Integer f1LargerMatchNumber = f1LargerTarget.get(Orientation.PORTRAIT)
				+ f1LargerTarget.get(Orientation.LANDSCAPE);

		// case 1: Both renditions are smaller than the given resolution
		if ((f0LargerMatchNumber == 0) && (f1LargerMatchNumber == 0)) {
			// Use pixel count to differentiate between the two.
			Integer f0PixelCount = getFolioPixelCount(f0);
			Integer f1PixelCount = getFolioPixelCount(f1);
			return f0PixelCount.compareTo(f1PixelCount);
		}

		// case 2: Both renditions are larger than the given resolution
		if ((f0LargerMatchNumber > 0) && (f1LargerMatchNumber > 0)) {
			// Prefer the smaller letterbox area in the default orientation,
			// then in the other orientation.
			Map<Orientation, Integer> f0LetterBoxAreas = getFolioLetterBoxArea(
					f0, portraitRenditionSpace, landscapeRenditionSpace);
			Integer f0LetterboxArea = f0LetterBoxAreas.get(defaultOrientation);

			Map<Orientation, Integer> f1LetterBoxAreas = getFolioLetterBoxArea(
					f1, portraitRenditionSpace, landscapeRenditionSpace);
			Integer f1LetterboxArea = f1LetterBoxAreas.get(defaultOrientation);

			// Negated because a smaller letterbox area is better.
			int difference = -f0LetterboxArea.compareTo(f1LetterboxArea);

			if (difference == 0) {
				Orientation otherOrientation = defaultOrientation == Orientation.PORTRAIT ? Orientation.LANDSCAPE
						: Orientation.PORTRAIT;

				f0LetterboxArea = f0LetterBoxAreas.get(otherOrientation);
				f1LetterboxArea = f1LetterBoxAreas.get(otherOrientation);

				difference = -f0LetterboxArea.compareTo(f1LetterboxArea);
			}

			return difference;
		}

		// Case 3: One Rendition is larger, the other is smaller than the given
		// resolution
		return f0LargerMatchNumber.compareTo(f1LargerMatchNumber);
	}
	

}
