/*
 * Serializable, so a topic can travel as an intent extra.
 */
package com.fenralia.app.newsmodule.fragment.ugc.mod;

import java.io.Serializable;

/** A short-video topic. */
public class CmsCatalog implements Serializable {
    public long id;
    public String name;
}
