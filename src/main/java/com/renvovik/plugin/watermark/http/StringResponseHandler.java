/*
 * Decodes byte responses as UTF-8 and hands them to the abstract string overload; a decoding
 * exception is sent to onError instead.
 */
package com.renvovik.plugin.watermark.http;

import java.io.UnsupportedEncodingException;

abstract class StringResponseHandler implements IResponseHandler {

  @Override
  @Deprecated
  public final void onResult(int code, byte[] response) {
    try {
      onResult(code, new String(response, "UTF-8"));
    } catch (UnsupportedEncodingException e) {
      onError(e);
    }
  }

  public abstract void onResult(int code, String response);

}
