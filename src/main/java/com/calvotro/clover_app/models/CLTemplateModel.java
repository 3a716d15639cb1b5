/*
 * Plain data classes that Gson fills from template JSON, with int constants for their mode fields.
 * A CLTemplateModel holds one root ElementEntity, and elements nest through bg_elms and sub_elms
 * into a tree that callers walk. Sizes, insets, fonts and shadow offsets hang off each element as
 * small entity objects. NinePatchBitmapFactory reads an element's InsetsEntity to build a
 * nine-patch chunk. Fields left out of the JSON keep their Java defaults: 0, false or null, apart
 * from the two alignment fields that start at 2.
 */
package com.calvotro.clover_app.models;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * Top-level template: an id, a wallpaper flag and a single root element; all nested layout lives
 * under that root.
 */
public class CLTemplateModel {
    private String template_id;
    /**
     * Root of the element tree; null when the JSON has no "element" key, so callers must check
     * before walking it.
     */
    private ElementEntity element;
    /**
     * Bound from the JSON key "is_wallpaper", since Gson matches this unannotated field by its
     * exact name; false when absent.
     */
    private boolean is_wallpaper;

    public ElementEntity getElement() {
        return element;
    }


    /**
     * Returns void, unlike most setters here, so it cannot be chained.
     */
    public void setElement(ElementEntity element) {
        this.element = element;
    }

    public String getTemplate_id() {
        return template_id;
    }

    public boolean getIs_wallpaper() {
        return is_wallpaper;
    }

    /**
     * Returns this so calls can be chained, e.g. new CLTemplateModel().setIs_wallpaper(true).
     */
    public CLTemplateModel setIs_wallpaper(boolean is_wallpaper) {
        this.is_wallpaper = is_wallpaper;
        return this;
    }

    public void setTemplate_id(String template_id) {
        this.template_id = template_id;
    }

    /**
     * Like the top-level model, but holds a list of elements rather than one root; the list is
     * null if the key is missing and is stored as given, not copied.
     */
    public static class ContainerEntity {
        private String template_id;
        private List<ElementEntity> element;

        public List<ElementEntity> getElement() {
            return element;
        }

        public ContainerEntity setElement(List<ElementEntity> element) {
            this.element = element;
            return this;
        }

        public String getTemplate_id() {
            return template_id;
        }

        public ContainerEntity setTemplate_id(String template_id) {
            this.template_id = template_id;
            return this;
        }
    }

    /**
     * One node of the layout tree. Most setters return this for chaining; setSub_elms, setInsets
     * and setBg_color return void and break a chain.
     */
    public static class ElementEntity {
        private String               type_id;
        private String               bg_color;
        private String               date_color;
        private String               note_color;
        private String               floaString_color;
        /**
         * Name kept as it stands, because Gson binds it to the JSON key "floaString_color" by
         * field name.
         */
        private String               text_color;
        private String               shadow_color;
        private String               tint_color;
        private String               checked_img_id;
        private String               content_id;
        private String               date_format;
        private String               ruled_line_color;
        /**
         * Defaults to 0.0 when absent, so a reader must not treat 0 as a meaningful lower bound
         * without checking.
         */
        private double               min_scale;
        private int                  highlight_appearance;
        private int                  axis;
        private float                rotation;
        /**
         * Gson reads this from "scale_mode" or "scale_mode~android"; if both keys appear,
         * whichever Gson reads last wins, and it is always written back under "scale_mode".
         */
        @SerializedName(alternate={"scale_mode~android"}, value = "scale_mode")
        private int                  scale_mode;
        private int                  resizing_mode;
        @SerializedName(alternate={"width_mode~android"}, value = "width_mode")
        private int                  width_mode;
        private int                  shadow_radius;
        private int                  corner_radius;
        private int                  ruled_line_spacing;
        private boolean              single_line;
        private boolean              punch;
        private boolean              is_pattern;
        private boolean              disable_quote_color;
        private @Anchor int          anchor;
        /**
         * Initialised to 2, the value of TOP. Gson keeps it when "align" is missing because the
         * class has an implicit no-arg constructor that runs field initialisers.
         */
        private @Alignment int       align = 2;
        /**
         * Also starts at 2 and is kept apart from align; "forceAlign" is the JSON key, since Gson
         * matches this camel-case field name exactly.
         */
        private @Alignment int       forceAlign = 2;
        private FontEntity           font;
        private FontEntity           date_font;
        private FontEntity           note_font;
        private SizeEntity           size;
        /**
         * Accepts "target_size" or "target_size~android"; null when neither key is present.
         */
        @SerializedName(alternate={"target_size~android"}, value = "target_size")
        private SizeEntity           target_size;
        /**
         * Input to NinePatchBitmapFactory.createNinePathWithCapRelativeInsets, which reads it only
         * when the bitmap has no nine-patch chunk of its own.
         */
        @SerializedName(alternate={"cap_insets~android"}, value = "cap_insets")
        private InsetsEntity         cap_insets;
        /**
         * A second InsetsEntity separate from cap_insets, read from "insets" or "insets~android".
         */
        @SerializedName(alternate={"insets~android"}, value = "insets")
        private InsetsEntity         insets;
        /**
         * Strings referring to other elements; the list is held as parsed and is null when absent.
         */
        private List<String>         depend_ids;
        /**
         * Child elements in this same type, so the tree can nest to any depth; also readable from
         * "bg_elms~android".
         */
        @SerializedName(alternate={"bg_elms~android"}, value = "bg_elms")
        private List<ElementEntity>  bg_elms;
        /**
         * A second list of nested child elements, separate from bg_elms and with no alternate key.
         */
        private List<ElementEntity>  sub_elms;
        private float                ruled_line_height;
        /**
         * Integer width/height pair, unlike SizeEntity, which uses doubles.
         */
        private ShadowOffsetEntity   shadow_offset;

        public int getWidth_mode() {
            return width_mode;
        }

        public ElementEntity setWidth_mode(@SizeMode int width_mode) {
            this.width_mode = width_mode;
            return this;
        }

        public void setSub_elms(List<ElementEntity> sub_elms) {
            this.sub_elms = sub_elms;
        }

        public List<ElementEntity> getSub_elms() {
            return sub_elms;
        }

        public int getAxis() {
            return axis;
        }

        public ElementEntity setTarget_size(SizeEntity target_size) {
            this.target_size = target_size;
            return this;
        }

        public SizeEntity getTarget_size() {
            return target_size;
        }

        public ElementEntity setAxis(int axis) {
            this.axis = axis;
            return this;
        }

        public InsetsEntity getInsets() {
            return insets;
        }

        public void setInsets(InsetsEntity insets) {
            this.insets = insets;
        }

        public ShadowOffsetEntity getShadow_offset() {
            return shadow_offset;
        }

        public ElementEntity setShadow_offset(ShadowOffsetEntity shadow_offset) {
            this.shadow_offset = shadow_offset;
            return this;
        }

        public float getRuled_line_height() {
            return ruled_line_height;
        }

        public ElementEntity setRuled_line_height(float ruled_line_height) {
            this.ruled_line_height = ruled_line_height;
            return this;
        }

        public boolean isDisable_quote_color() {
            return disable_quote_color;
        }

        public ElementEntity setDisable_quote_color(boolean disable_quote_color) {
            this.disable_quote_color = disable_quote_color;
            return this;
        }

        public int getScale_mode() {
            return scale_mode;
        }

        public ElementEntity setScale_mode(int scale_mode) {
            this.scale_mode = scale_mode;
            return this;
        }

        public double getMin_scale() {
            return min_scale;
        }

        public ElementEntity setMin_scale(double min_scale) {
            this.min_scale = min_scale;
            return this;
        }

        public ElementEntity setIs_pattern(boolean is_pattern) {
            this.is_pattern = is_pattern;
            return this;
        }

        public String getBg_color() {
            return bg_color;
        }

        public int getCorner_radius() {
            return corner_radius;
        }

        public ElementEntity setCorner_radius(int corner_radius) {
            this.corner_radius = corner_radius;
            return this;
        }

        public String getFloaString_color() {
            return floaString_color;
        }

        public ElementEntity setFloaString_color(String floaString_color) {
            this.floaString_color = floaString_color;
            // Every setter stores the reference it is given: the same String, list or entity
            // object is kept, so a caller that later changes a passed-in list changes this element
            // too.
            return this;
        }

        public String getDate_format() {
            return date_format;
        }

        public ElementEntity setDate_format(String date_format) {
            this.date_format = date_format;
            return this;
        }

        public FontEntity getNote_font() {
            return note_font;
        }

        public ElementEntity setNote_font(FontEntity note_font) {
            this.note_font = note_font;
            return this;
        }

        public String getDate_color() {
            return date_color;
        }

        public ElementEntity setDate_color(String date_color) {
            this.date_color = date_color;
            return this;
        }

        public String getNote_color() {
            return note_color;
        }

        public ElementEntity setNote_color(String note_color) {
            this.note_color = note_color;
            return this;
        }

        public InsetsEntity getCap_insets() {
            return cap_insets;
        }

        public ElementEntity setCap_insets(InsetsEntity cap_insets) {
            this.cap_insets = cap_insets;
            return this;
        }

        public boolean isPunch() {
            return punch;
        }

        public ElementEntity setPunch(boolean punch) {
            this.punch = punch;
            return this;
        }

        public boolean isIs_pattern() {
            return is_pattern;
        }

        /**
         * Returns the stored value, which is 2 (TOP) unless JSON or setAlign changed it.
         */
        public @Alignment int getAlign() {
            return align;
        }

        public ElementEntity setAlign(@Alignment int align) {
            this.align = align;
            return this;
        }

        public FontEntity getDate_font() {
            return date_font;
        }

        public ElementEntity setDate_font(FontEntity date_font) {
            this.date_font = date_font;
            return this;
        }

        public String getTint_color() {
            return tint_color;
        }

        public ElementEntity setTint_color(String tint_color) {
            this.tint_color = tint_color;
            return this;
        }

        public boolean isSingle_line() {
            return single_line;
        }

        public ElementEntity setSingle_line(boolean single_line) {
            this.single_line = single_line;
            return this;
        }

        public @Anchor int  getAnchor() {
            return anchor;
        }

        public ElementEntity setAnchor(@Anchor int anchor) {
            this.anchor = anchor;
            return this;
        }

        public String getShadow_color() {
            return shadow_color;
        }

        public ElementEntity setShadow_color(String shadow_color) {
            this.shadow_color = shadow_color;
            return this;
        }

        public int getShadow_radius() {
            return shadow_radius;
        }

        public ElementEntity setShadow_radius(int shadow_radius) {
            this.shadow_radius = shadow_radius;
            return this;
        }

        public String getChecked_img_id() {
            return checked_img_id;
        }

        public ElementEntity setChecked_img_id(String checked_img_id) {
            this.checked_img_id = checked_img_id;
            return this;
        }

        public String getContent_id() {
            return content_id;
        }

        public ElementEntity setContent_id(String content_id) {
            this.content_id = content_id;
            return this;
        }

        public List<String> getDepend_ids() {
            return depend_ids;
        }

        public ElementEntity setDepend_ids(List<String> depend_ids) {
            this.depend_ids = depend_ids;
            return this;
        }

        public List<ElementEntity> getBg_elms() {
            return bg_elms;
        }

        public ElementEntity setBg_elms(List<ElementEntity> bg_elms) {
            this.bg_elms = bg_elms;
            return this;
        }

        public int getHighlight_appearance() {
            return highlight_appearance;
        }

        public ElementEntity setHighlight_appearance(int highlight_appearance) {
            this.highlight_appearance = highlight_appearance;
            return this;
        }

        public String getType_id() {
            return type_id;
        }

        public ElementEntity setType_id(String type_id) {
            this.type_id = type_id;
            return this;
        }

        public FontEntity getFont() {
            return font;
        }

        public ElementEntity setFont(FontEntity font) {
            this.font = font;
            return this;
        }

        public String getText_color() {
            return text_color;
        }

        public ElementEntity setText_color(String text_color) {
            this.text_color = text_color;
            return this;
        }

        public int getResizing_mode() {
            return resizing_mode;
        }

        public ElementEntity setResizing_mode(@ImageResizingMode int resizing_mode) {
            this.resizing_mode = resizing_mode;
            return this;
        }

        public SizeEntity getSize() {
            return size;
        }

        public ElementEntity setSize(SizeEntity size) {
            this.size = size;
            return this;
        }

        public String getRuled_line_color() {
            return ruled_line_color;
        }

        public ElementEntity setRuled_line_color(String ruled_line_color) {
            this.ruled_line_color = ruled_line_color;
            return this;
        }

        public int getRuled_line_spacing() {
            return ruled_line_spacing;
        }

        public ElementEntity setRuled_line_spacing(int ruled_line_spacing) {
            this.ruled_line_spacing = ruled_line_spacing;
            return this;
        }

        public void setBg_color(String bg_color) {
            this.bg_color = bg_color;
        }

        public float getRotation() {
            return rotation;
        }

        public ElementEntity setRotation(float rotation) {
            this.rotation = rotation;
            return this;
        }

        /**
         * Independent of getAlign; setting one never updates the other.
         */
        public @Alignment int getForceAlign() {
            return forceAlign;
        }

        public ElementEntity setForceAlign(@Alignment int forceAlign) {
            this.forceAlign = forceAlign;
            return this;
        }
    }

    /**
     * Width and height as doubles; each is readable from its plain key or its "~android" variant.
     */
    public static class SizeEntity {
        @SerializedName(alternate={"height~android"}, value = "height")
        private double height;
        @SerializedName(alternate={"width~android"}, value = "width")
        private double width;

        public double getHeight() {
            return height;
        }

        public SizeEntity setHeight(double height) {
            this.height = height;
            return this;
        }

        public double getWidth() {
            return width;
        }

        public SizeEntity setWidth(double width) {
            this.width = width;
            return this;
        }
    }

    /**
     * Integers, so fractional offsets in JSON cannot be held here.
     */
    public static class ShadowOffsetEntity {
        private int height;
        private int width;

        public int getHeight() {
            return height;
        }

        public ShadowOffsetEntity setHeight(int height) {
            this.height = height;
            return this;
        }

        public int getWidth() {
            return width;
        }

        public ShadowOffsetEntity setWidth(int width) {
            this.width = width;
            return this;
        }
    }

    /**
     * Two ways to describe stretch areas. If both range lists are non-null, the nine-patch builder
     * uses them; otherwise it uses left, top, right and bottom.
     */
    public static class InsetsEntity {
        /**
         * Edge distances as doubles. The nine-patch builder passes each through
         * CLImageTemplateController.value2px before use.
         */
        @SerializedName(alternate={"top~android"}, value = "top")
        private double        top;
        @SerializedName(alternate={"right~android"}, value = "right")
        private double        right;
        @SerializedName(alternate={"bottom~android"}, value = "bottom")
        private double        bottom;
        @SerializedName(alternate={"left~android"}, value = "left")
        private double        left;

        /**
         * Flat list read in pairs as start,end: [10,20,40,50] becomes ranges (10,20) and (40,50),
         * giving an x-piece count of 4. Its length must be even, or get(i + 1) goes past the end.
         */
        private List<Integer> android_range_x;
        /**
         * Same pair layout as android_range_x for the vertical axis. If only one of the two lists
         * is set, the builder ignores both and falls back to the edge insets.
         */
        private List<Integer> android_range_y;

        public List<Integer> getAndroid_range_x() {
            return android_range_x;
        }

        public InsetsEntity setAndroid_range_x(List<Integer> android_range_x) {
            this.android_range_x = android_range_x;
            return this;
        }

        public List<Integer> getAndroid_range_y() {
            return android_range_y;
        }

        public InsetsEntity setAndroid_range_y(List<Integer> android_range_y) {
            this.android_range_y = android_range_y;
            return this;
        }

        public double getTop() {
            return top;
        }

        public void setTop(double top) {
            this.top = top;
        }

        /**
         * Measured from the right edge: the builder passes bitmap width minus value2px(right) as
         * the end of the stretch range. With width 100 and right converting to 10, the end is 90.
         */
        public double getRight() {
            return right;
        }

        public void setRight(double right) {
            this.right = right;
        }

        /**
         * Measured from the bottom edge in the same way as right, using bitmap height.
         */
        public double getBottom() {
            return bottom;
        }

        public void setBottom(double bottom) {
            this.bottom = bottom;
        }

        public double getLeft() {
            return left;
        }

        public void setLeft(double left) {
            this.left = left;
        }
    }

    /**
     * Font spec with weight, size and name; absent fields leave weight 0, size 0.0 and name null.
     */
    public static class FontEntity {
        private int    weight;
        /**
         * Also accepted as "size~android" on read.
         */
        @SerializedName(alternate={"size~android"}, value = "size")
        private double size;
        private String name;

        public String getName() {
            return name;
        }

        public FontEntity setName(String name) {
            this.name = name;
            return this;
        }

        public double getSize() {
            return size;
        }

        public void setSize(double size) {
            this.size = size;
        }

        public int getWeight() {
            return weight;
        }

        public void setWeight(@FontWeight int weight) {
            this.weight = weight;
        }
    }

    /**
     * Text styling holder whose font field is a list of FontEntity, unlike ElementEntity's single
     * font.
     */
    public static class TextEntity {
        private String text_color;
        private double baseline_offset;
        private List<FontEntity> font;
        private double min_scale;

        public String getText_color() {
            return text_color;
        }

        public TextEntity setText_color(String text_color) {
            this.text_color = text_color;
            return this;
        }

        public double getBaseline_offset() {
            return baseline_offset;
        }

        public TextEntity setBaseline_offset(double baseline_offset) {
            this.baseline_offset = baseline_offset;
            return this;
        }

        public List<FontEntity> getFont() {
            return font;
        }

        public TextEntity setFont(List<FontEntity> font) {
            this.font = font;
            return this;
        }

        public double getMin_scale() {
            return min_scale;
        }

        public TextEntity setMin_scale(double min_scale) {
            this.min_scale = min_scale;
            return this;
        }
    }

    /**
     * Image settings whose cap_insets is a list of InsetsEntity, not the single object
     * ElementEntity carries.
     */
    public static class ImageEntity {
        private boolean is_pattern;
        private int resizing_mode;
        private int scale_mode;
        private String tint_color;
        private List<InsetsEntity> cap_insets;

        public boolean isIs_pattern() {
            return is_pattern;
        }

        public ImageEntity setIs_pattern(boolean is_pattern) {
            this.is_pattern = is_pattern;
            return this;
        }

        public int getResizing_mode() {
            return resizing_mode;
        }

        public ImageEntity setResizing_mode(@ImageResizingMode int resizing_mode) {
            this.resizing_mode = resizing_mode;
            return this;
        }

        public int getScale_mode() {
            return scale_mode;
        }

        public ImageEntity setScale_mode(@ImageScaleMode int scale_mode) {
            this.scale_mode = scale_mode;
            return this;
        }

        public String getTint_color() {
            return tint_color;
        }

        public ImageEntity setTint_color(String tint_color) {
            this.tint_color = tint_color;
            return this;
        }

        public List<InsetsEntity> getCap_insets() {
            return cap_insets;
        }

        public ImageEntity setCap_insets(List<InsetsEntity> cap_insets) {
            this.cap_insets = cap_insets;
            return this;
        }
    }

    /**
     * Source-retention marker for resizing-mode ints; it is discarded at compile time and checks
     * nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ImageResizingMode {}

    /**
     * Tile the original image across the entire content of the {@link android.widget.ImageView}
     */
    public static final int IMAGE_RESIZING_TILE = 0;
    /**
     * Stretch the original image across the entire content of the {@link android.widget.ImageView}
     */
    public static final int IMAGE_RESIZING_STRETCH = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ImageScaleMode {}

    public static final int IMAGE_SCALE_TO_FILL = 0;
    public static final int IMAGE_ASPECT_FIT = 1;
    public static final int IMAGE_ASPECT_FILL = 2;

    /**
     * Alignment values run 0 to 2; TOP (2) is the default of align and forceAlign.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Alignment {}
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int TOP = 2;

    /**
     * Anchor constants carry on from the alignment numbers, so LEFT, RIGHT, TOP, BOTTOM and CENTER
     * together span 0 to 4.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Anchor {}
    public static final int BOTTOM = 3;
    public static final int CENTER = 4;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Axis {}
    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;
    public static final int OVERLAP = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface FontWeight {}
    /**
     * Nine weights numbered 0 to 8 in order.
     */
    public static final int ULTRA_LIGHT = 0;
    public static final int THIN        = 1;
    public static final int LIGHT       = 2;
    public static final int REGULAR     = 3;
    public static final int MEDIUM      = 4;
    public static final int SEMIBOLD    = 5;
    public static final int BOLD        = 6;
    public static final int HEAVY       = 7;
    public static final int BLACK       = 8;

    /**
     * Values for width_mode: 0 or 1.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SizeMode {}
    public static final int RELATIVE_TO_CONTAINER = 0;
    public static final int FIT_CONTENT           = 1;
}
