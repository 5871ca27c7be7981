/*
 * Declares MimeTypeBean with no fields or methods, so instances carry no data.
 */
package com.torromex.data;

public class MimeTypeBean {
}
