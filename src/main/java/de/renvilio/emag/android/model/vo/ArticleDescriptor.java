/*
 * Holds the metadata of one article as a serializable value object with public fields and no
 * behaviour. Every field is a reference type that starts as null, so a value never set can be told
 * apart from false, zero or empty; callers must check for null before unboxing. Page counts,
 * tiles, layout policy and smooth-scrolling flag come in separate portrait and landscape pairs.
 */
package de.renvilio.emag.android.model.vo;

import de.renvilio.emag.android.foliomodel.LayoutType;
import de.renvilio.emag.android.foliomodel.SupportedOrientations;
import de.renvilio.emag.android.foliomodel.TargetDimension;
import de.renvilio.emag.android.foliomodel.Tile;
import de.renvilio.emag.android.utils.Version;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ArticleDescriptor implements Serializable {
    public String id = null;

    public String serverId = null;

    public Integer serverVersion = null;

    public Long downloadSize = null;

    public Long uncompressedSize = null;

    public String md5 = null;

    public String section = null;

    public DownloadPriority downloadPriority = null;

    public Integer portraitPages = null;

    public Integer landscapePages = null;

    /**
     * Portrait and landscape tile lists are independent; either may stay null while the other is
     * filled.
     */
    public List<Tile> portraitTiles = null;

    public List<Tile> landscapeTiles = null;

    public LayoutType portraitLayoutPolicy = null;

    public SupportedOrientations orientations = null;

    public Boolean isPortraitSmoothscrolling = null;

    public LayoutType landscapeLayoutPolicy = null;

    public Boolean isLandscapeSmoothscrolling = null;

    public String title = null;

    public String description = null;

    public String author = null;

    public String kicker = null;

    public Boolean hasPhoto = null;

    public Boolean hasVideo = null;

    public Boolean hasAudio = null;

    public Boolean hasSlideshow = null;

    public Boolean isAdvertisement = null;

    public Boolean hideFromToc = null;

    public TargetDimension targetDimensions = null;

    public Version formatVersion = null;

    public Version targetViewerVersion = null;

    public String portraitThumbnail = null;

    public String landscapeThumbnail = null;

    public String tocThumbnail = null;

    public Date lastUpdated = null;

    public Boolean alwaysDisplayOverlays = null;

    public Boolean enableZooming = null;

    public ArrayList<String> tags = null;

    public ArrayList<String> intents = null;

    public HashMap<String, String> otherMetadata = null;

    /**
     * Being a File, this directory reference is serialized along with the rest of the object.
     */
    public File root = null;

    public Boolean isTrustedContent = null;

    /**
     * Has no initializer, but as an Integer field it still defaults to null like the others.
     */
    public Integer index;
}
