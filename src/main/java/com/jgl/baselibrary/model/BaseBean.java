package com.jgl.baselibrary.model;

import java.io.Serializable;

/**
 * The base of the stored entities.
 */
public class BaseBean implements Serializable {
}
