/*
 * Plain holder whose public, mutable fields the constructor sets once; nothing checks them, so any
 * may be null.
 */
package org.cylato.recommend.model;

/**
 * One promoted app of the promotion cloud, as handed out in JSON.
 */
public class CloudSqcardModel {
    public String title;
    public String link;
    public String desc;
    public String pkg;

    public CloudSqcardModel(String title, String link, String desc, String pkg) {
        this.title = title;
        this.link = link;
        this.desc = desc;
        this.pkg = pkg;
    }
}
