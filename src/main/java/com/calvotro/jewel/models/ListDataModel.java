/*
 * Holds one list entry as Gson parses it from JSON in ListDataRepository. Gson fills each field
 * whose name matches a JSON key, so the snake_case field names are the wire keys, and renaming one
 * silently leaves it at its default. Entries can nest, because album and focus_group hold further
 * entries of the same type. ListDataRepository reads getType to leave out rows of type 888 when it
 * joins cached pages, and compareTo orders entries by title alone.
 */
package com.calvotro.jewel.models;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class's shape, and adding or
 * removing a field stops earlier serialized forms from loading.
 */
public class ListDataModel
implements Serializable, Comparable<ListDataModel>
{
  private int album_count;
  private String author;
  private String bigTitle;
  private String cat;
  
  /**
   * A missing JSON key leaves an int field such as this at 0, so a stored 0 cannot be told apart
   * from an absent value.
   */
  private int cloud_guid;
  private String content;
  /**
   * The cover fields are independent strings, and no getter falls back from one variant to
   * another, so a variant missing from the JSON reads as null.
   */
  private String cover;
  private String cover_hd;
  private String cover_landscape;
  
  private String cover_landscape_hd;
  private String cover_landscape_hd_568h;
  private String cover_landscape_568h;
  private String cover_sq_hd;
  private String cover_sq;
  
  private String cover_thumb_hd;
  private String cover_thumb;
  /**
   * favNum is kept as a String, so any arithmetic on it needs parsing first.
   */
  private String favNum;
  private int guid;
  private int has_caption;
  
  private int has_interactive;
  private int has_news;
  private int has_store;
  private int is_aa;
  private int is_banner;
  
  /**
   * distance defaults to 0 when absent, the same value as a real distance of zero.
   */
  private float distance;
  private int is_focus;
  private String link_video;
  private String link_video_type;
  private String link_website;
  
  private String link_website_inside;
  private String link_share;
  private int link_website_inside_type;
  private int link_website_type;
  private String link_wechat;
  
  private int location_limit;
  private int news_count;
  /**
   * pubdate and pubdate_timestamp are stored separately, and nothing in this class keeps the two
   * in step.
   */
  private String pubdate;
  private String source;
  private String summary;
  
  private long pubdate_timestamp;
  private long lastupdate_timestamp;
  private long archive_timestamp;
  private String title;
  private String title_website;
  private String title_wechat_tml;
  
  /**
   * ListDataRepository.getDataByCache leaves out every row whose type is 888 when it joins cached
   * pages.
   */
  private int type;
  private String website_title;
  private String website_title_inside;
  /**
   * latitude and longitude default to 0.0 when absent, which is also a valid coordinate.
   */
  private double latitude;
  private double longitude;
  
  
  private double geo_span;
  /**
   * Holds nested entries of this same type. album_count is a separate field and is not computed
   * from this list's size.
   */
  private List<ListDataModel> album;
  private List<TagsEntity> tags;
  private List<String> entry_imgs;
  private List<String> track_urls;


  /**
   * CoordinateSetsEntity declares no fields, so Gson turns each JSON object in this list into an
   * empty instance and drops its contents.
   */
  private List<CoordinateSetsEntity> coordinate_sets;

  private UiSetsEntity ui_sets;
  /**
   * Holds nested entries of this same type, parsed by the same field-name rules.
   */
  private List<ListDataModel> focus_group;
  /**
   * List getters return the stored list itself, not a copy, so changes made through the returned
   * list change this entry.
   */
  public List<ListDataModel> getAlbum()
  {
    return album;
  }
  
  public int getAlbum_count()
  {
    return album_count;
  }
  
  public long getArchive_timestamp()
  {
	  return archive_timestamp;
  }
  
  public String getAuthor()
  {
    return author;
  }
  
  public String getBigTitle()
  {
    return bigTitle;
  }
  
  public String getCat()
  {
    return cat;
  }
  
  public int getCloud_guid()
  {
    return cloud_guid;
  }
  
  public String getContent()
  {
    return content;
  }

  public List<CoordinateSetsEntity> getCoordinate_sets() {
    return coordinate_sets;
  }

  public String getCover()
  {
    return cover;
  }
  
  public String getCover_hd()
  {
    return cover_hd;
  }
  
  public String getCover_landscape() {
	  return cover_landscape;
  }

  public String getCover_landscape_568h() {
	  return cover_landscape_568h;
  }
  
  public String getCover_landscape_hd() {
	  return cover_landscape_hd;
  }
  public String getCover_landscape_hd_568h() {
	  return cover_landscape_hd_568h;
  }
  
  public String getCover_sq() {
	  return cover_sq;
  }
  
  public String getCover_sq_hd() {
	  return cover_sq_hd;
  }
  
  public String getCover_thumb()
  {
    return cover_thumb;
  }
  
  public String getCover_thumb_hd() {
	  return cover_thumb_hd;
  }
  
  public float getDistance()
  {
    return distance;
  }
  
  /**
   * Reads enable_wechat, a field declared after compareTo that belongs to the JSON mapping like
   * the others.
   */
  public int getEnable_wechat()
  {
    return enable_wechat;
  }
  
  public List<String> getEntry_imgs()
  {
    return entry_imgs;
  }
  
  public String getFavNum()
  {
    return favNum;
  }
  
  public List<ListDataModel> getFocus_group() {
	  return focus_group;
  }
  
  public int getGuid()
  {
    return guid;
  }
  
  public double getGeo_span() {
	  return geo_span;
  }
  
  public int getHas_caption()
  {
    return has_caption;
  }
  
  public int getHas_interactive()
  {
    return has_interactive;
  }
  
  public int getHas_news()
  {
    return has_news;
  }
  
  public int getHas_store()
  {
    return has_store;
  }
  
  public int getIs_aa()
  {
    return is_aa;
  }
  
  public int getIs_banner()
  {
    return is_banner;
  }
  
  public int getIs_focus()
  {
    return is_focus;
  }
  
  public long getLastupdate_timestamp()
  {
    return lastupdate_timestamp;
  }
  
  public double getLatitude() {
	  return latitude;
  }
  
  public String getLink_share()
  {
    return link_share;
  }
  
  public String getLink_video()
  {
    return link_video;
  }
  
  public String getLink_video_type()
  {
    return link_video_type;
  }
  
  public String getLink_website()
  {
    return link_website;
  }
  
  public String getLink_website_inside()
  {
    return link_website_inside;
  }
  
  public int getLink_website_inside_type()
  {
    return link_website_inside_type;
  }
  
  public int getLink_website_type()
  {
    return link_website_type;
  }
  
  public String getLink_wechat()
  {
    return link_wechat;
  }
  
  public int getLocation_limit() {
	  return location_limit;
  }
  
  public double getLongitude() {
	  return longitude;
  }
  
  public int getNews_count()
  {
    return news_count;
  }
  
  public String getPubdate()
  {
    return pubdate;
  }
  
  public long getPubdate_timestamp() {
	  return pubdate_timestamp;
  }
  
  public String getSource()
  {
    return source;
  }
  
  public String getSummary()
  {
    return summary;
  }
  
  public List<ListDataModel.TagsEntity> getTags()
  {
    return tags;
  }
  
  public String getTitle()
  {
    return title;
  }
  
  public String getTitle_website()
  {
    return title_website;
  }
  
  public String getTitle_wechat_tml()
  {
    return title_wechat_tml;
  }
  
  public List<String> getTrack_urls()
  {
    return track_urls;
  }
  
  public int getType() {
	  return type;
  }
  
  public UiSetsEntity getUi_sets()
  {
    return ui_sets;
  }
  
  public String getWebsite_title()
  {
    return website_title;
  }
  
  public String getWebsite_title_inside()
  {
    return website_title_inside;
  }
  
  /**
   * Gson matches the field name isLiked, not this getter, so the JSON key it reads is isLiked.
   */
  public boolean isLiked()
  {
    return isLiked;
  }
  
  public boolean isPinned()
  {
    return isPinned;
  }
  
  /**
   * Setters that return this can be chained, as in setAlbum(a).setAlbum_count(2). The void
   * setters, such as setAuthor, cannot continue a chain.
   */
  public com.calvotro.jewel.models.ListDataModel setAlbum(List<ListDataModel> album)
  {
    this.album = album;
    return this;
  }
  
  public com.calvotro.jewel.models.ListDataModel setAlbum_count(int album_count)
  {
    this.album_count = album_count;
    return this;
  }
  
  public com.calvotro.jewel.models.ListDataModel setArchive_timestamp(long archive_timestamp)
  {
	  this.archive_timestamp = archive_timestamp;
	  return this;
  }
  
  public void setAuthor(String author)
  {
    this.author = author;
  }
  
  public com.calvotro.jewel.models.ListDataModel setBigTitle(String bigTitle)
  {
    this.bigTitle = bigTitle;
    return this;
  }
  
  public void setCat(String cat)
  {
    this.cat = cat;
  }
  
  public com.calvotro.jewel.models.ListDataModel setCloud_guid(int cloud_guid)
  {
    this.cloud_guid = cloud_guid;
    return this;
  }
  
  public void setContent(String content)
  {
    this.content = content;
  }

  public ListDataModel setCoordinate_sets(List<CoordinateSetsEntity> coordinate_sets) {
    this.coordinate_sets = coordinate_sets;
    return this;
  }
  
  public com.calvotro.jewel.models.ListDataModel setCover(String cover)
  {
    this.cover = cover;
    return this;
  }
  
  public com.calvotro.jewel.models.ListDataModel setCover_hd(String cover_hd)
  {
    this.cover_hd = cover_hd;
    return this;
  }
  
  public void setCover_landscape(String cover_landscape)
  {
    this.cover_landscape = cover_landscape;
  }
  
  public void setCover_landscape_568h(String cover_landscape_568h)
  {
    this.cover_landscape_568h = cover_landscape_568h;
  }
  
  public void setCover_landscape_hd(String cover_landscape_hd)
  {
    this.cover_landscape_hd = cover_landscape_hd;
  }
  
  public void setCover_landscape_hd_568h(String cover_landscape_hd_568h)
  {
    this.cover_landscape_hd_568h = cover_landscape_hd_568h;
  }
  
  public void setCover_sq(String cover_sq)
  {
    this.cover_sq = cover_sq;
  }
  
  public void setCover_sq_hd(String cover_sq_hd)
  {
    this.cover_sq_hd = cover_sq_hd;
  }
  
  public void setCover_thumb(String cover_thumb)
  {
    this.cover_thumb = cover_thumb;
  }
  
  public void setCover_thumb_hd(String cover_thumb_hd)
  {
    this.cover_thumb_hd = cover_thumb_hd;
  }
  
  public com.calvotro.jewel.models.ListDataModel setDistance(float distance)
  {
    this.distance = distance;
    return this;
  }
  
  public void setEnable_wechat(int enable_wechat)
  {
    this.enable_wechat = enable_wechat;
  }
  
  public com.calvotro.jewel.models.ListDataModel setEntry_imgs(List<String> entry_imgs)
  {
    this.entry_imgs = entry_imgs;
    return this;
  }
  
  public com.calvotro.jewel.models.ListDataModel setFavNum(String favNum)
  {
    this.favNum = favNum;
    return this;
  }
  
  public com.calvotro.jewel.models.ListDataModel setFocus_group(List<ListDataModel> focus_group) {
	  this.focus_group = focus_group;
	  return this;
  }
  
  public void setGuid(int guid)
  {
    this.guid = guid;
  }
  
  public com.calvotro.jewel.models.ListDataModel setGeo_span(double geo_span) {
	  this.geo_span = geo_span;
	  return this;
  }
  
  public void setHas_caption(int has_caption)
  {
    this.has_caption = has_caption;
  }
  
  public void setHas_interactive(int has_interactive)
  {
    this.has_interactive = has_interactive;
  }
  
  public void setHas_news(int has_news)
  {
    this.has_news = has_news;
  }
  
  public void setHas_store(int has_store)
  {
    this.has_store = has_store;
  }
  
  public void setIs_aa(int is_aa)
  {
    this.is_aa = is_aa;
  }
  
  public void setIs_banner(int is_banner)
  {
    this.is_banner = is_banner;
  }
  
  public void setIs_focus(int is_focus)
  {
    this.is_focus = is_focus;
  }
  
  public com.calvotro.jewel.models.ListDataModel setLatitude(double latitude) {
	  this.latitude = latitude;
	  return this;
  }
  
  public com.calvotro.jewel.models.ListDataModel setLastupdate_timestamp(long lastupdate_timestamp) {
	  this.lastupdate_timestamp = lastupdate_timestamp;
	  return this;
  }
  
  /**
   * Writes isLiked, which Gson also reads and writes under the key isLiked.
   */
  public com.calvotro.jewel.models.ListDataModel setLiked(boolean isLiked)
  {
    this.isLiked = isLiked;
    return this;
  }
  
  public void setLink_share(String link_share)
  {
    this.link_share = link_share;
  }
  
  public com.calvotro.jewel.models.ListDataModel setLink_video(String link_video)
  {
    this.link_video = link_video;
    return this;
  }
  
  public com.calvotro.jewel.models.ListDataModel setLink_video_type(String link_video_type)
  {
    this.link_video_type = link_video_type;
    return this;
  }
  
  public void setLink_website(String link_website)
  {
    this.link_website = link_website;
  }
  
  public void setLink_website_inside(String link_website_inside)
  {
    this.link_website_inside = link_website_inside;
  }
  
  public void setLink_website_inside_type(int link_website_inside_type)
  {
    this.link_website_inside_type = link_website_inside_type;
  }
  
  public void setLink_website_type(int link_website_type)
  {
    this.link_website_type = link_website_type;
  }
  
  public void setLink_wechat(String link_wechat)
  {
    this.link_wechat = link_wechat;
  }
  
  public void setLocation_limit(int location_limit) {
	  this.location_limit = location_limit;
  }
  
  public com.calvotro.jewel.models.ListDataModel setLongitude(double longitude) {
	  this.longitude = longitude;
	  return this;
  }
  
  public void setNews_count(int news_count)
  {
    this.news_count = news_count;
  }
  
  /**
   * Writes isPinned, which Gson also reads and writes under the key isPinned.
   */
  public com.calvotro.jewel.models.ListDataModel setPinned(boolean isPinned)
  {
    this.isPinned = isPinned;
    return this;
  }
  
  public void setPubdate(String pubdate)
  {
    this.pubdate = pubdate;
  }
  
  public com.calvotro.jewel.models.ListDataModel setPubdate_timestamp(long pubdate_timestamp) {
	  this.pubdate_timestamp = pubdate_timestamp;
	  return this;
  }
  
  public void setSource(String source)
  {
    this.source = source;
  }
  
  public void setSummary(String summary)
  {
    this.summary = summary;
  }
  
  public void setTags(List<TagsEntity> tags)
  {
    this.tags = tags;
  }
  
  public void setTitle(String title)
  {
    this.title = title;
  }
  
  public com.calvotro.jewel.models.ListDataModel setTitle_website(String title_website)
  {
    this.title_website = title_website;
    return this;
  }
  
  public void setTitle_wechat_tml(String title_wechat_tml)
  {
    this.title_wechat_tml = title_wechat_tml;
  }
  
  public com.calvotro.jewel.models.ListDataModel setTrack_urls(List<String> track_urls)
  {
    this.track_urls = track_urls;
    return this;
  }
  
  public void setType(int type)
  {
    this.type = type;
  }
  
  public void setUi_sets(UiSetsEntity ui_sets)
  {
    this.ui_sets = ui_sets;
  }
  
  public void setWebsite_title(String website_title)
  {
    this.website_title = website_title;
  }
  
  public void setWebsite_title_inside(String website_title_inside)
  {
    this.website_title_inside = website_title_inside;
  }
  
  /**
   * Compares titles only, so two different entries with the same title compare as 0. For example,
   * titles "b", null and "a" sort as "a", "b", null.
   */
  public int compareTo(ListDataModel another) {
    String title = getTitle();
    String anotherTitle = another.getTitle();
    // A null title sorts after any non-null title, and two null titles compare equal.
    if (title != null) {
      // String.compareTo throws NullPointerException on a null argument, so a null title on
      // another is handled before calling it.
      if (anotherTitle == null) {
        return -1;
      }
      // String.compareTo is case-sensitive and compares UTF-16 code units, so "B" sorts before
      // "a".
      return title.compareTo(anotherTitle);
    }
    return anotherTitle == null ? 0 : 1;
  }

  /**
   * These fields are declared after the methods but are still part of the JSON mapping and the
   * serialized form like the fields above.
   */
  private int enable_wechat;
  private boolean isLiked;
  private boolean isPinned;
  /**
   * Must stay Serializable because the tags list is serialized with its entry. Here id is a String
   * and focus is an int, and Gson fills both by field name.
   */
  public static class TagsEntity
    implements Serializable
  {
    private int focus;
    private String id;
    private String name;
    
    public int getFocus()
    {
      return focus;
    }
    
    public String getId()
    {
      return id;
    }
    
    public String getName()
    {
      return name;
    }
    
    public void setFocus(int focus)
    {
      this.focus = focus;
    }
    
    public void setId(String id)
    {
      this.id = id;
    }
    
    public void setName(String name)
    {
      this.name = name;
    }
  }
  /**
   * One entry of coordinate_sets. Nothing reads its fields, so none are declared.
   */
  public static class CoordinateSetsEntity
    implements Serializable
  {
  }
}
