/*
 * Maps the theme element of the asset XML onto fields through XStream annotations. convert() then
 * regroups the flat version, name and description fields into keyed maps. XStream skips those
 * maps, so they stay null until convert() runs, and callers must call it after parsing.
 */
package com.elbelix.bean;

import com.elbelix.common.Constans;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * assets/theme.xml
 */
@XStreamAlias("theme")
public class ThemeBean {

    @XStreamAlias("packageName")
    public String themePackageName;

    @XStreamAlias(Constans.LOCK_VERSION)
    private String lockscreenVersion;

    @XStreamAlias(Constans.THEME_VERSION)
    private String themeVersion;

    private String nameCn;
    private String nameEn;
    private String descCn;
    private String descEn;

    /** 预览图在assets中的路径 */
    @XStreamImplicit(itemFieldName = "preview")
    public List<String> previews;

    /**
     * Keyed by Constans.LOCK_VERSION and Constans.THEME_VERSION, with a null value when the XML
     * lacks that element.
     */
    @XStreamOmitField
    public Map<String, String> mVersions;
    @XStreamOmitField
    public Map<String, String> themeNames;
    @XStreamOmitField
    public Map<String, String> themeDesc;

    /** 解析后调用 */
    public void convert() {
        // Every call builds fresh maps. On an empty bean, as ThemeMainTest builds one, every value
        // is null but all three maps exist.
        mVersions = new HashMap<String, String>();
        mVersions.put(Constans.LOCK_VERSION, lockscreenVersion);
        mVersions.put(Constans.THEME_VERSION, themeVersion);
        themeNames = new HashMap<String, String>();
        themeNames.put(Constans.KEY_CN, nameCn);
        themeNames.put(Constans.KEY_EN, nameEn);
        themeDesc = new HashMap<String, String>();
        themeDesc.put(Constans.KEY_CN, descCn);
        themeDesc.put(Constans.KEY_EN, descEn);
    }
}
