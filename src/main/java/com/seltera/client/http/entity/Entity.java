/*
 * Marker type for HTTP payload objects that requires them to be Serializable.
 */
package com.seltera.client.http.entity;

import java.io.Serializable;

public interface Entity extends Serializable {

}
