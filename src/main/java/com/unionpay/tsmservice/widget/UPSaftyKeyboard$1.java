/*
 * Routes messages posted to the keyboard's handler by their what code to the keyboard's show, hide
 * or editor-changed listener, skipping any listener that is null.
 */
package com.unionpay.tsmservice.widget;

import android.os.Handler;
import android.os.Message;

final class UPSaftyKeyboard$1
  implements Handler.Callback
{
  final UPSaftyKeyboard keyboard;

  UPSaftyKeyboard$1(UPSaftyKeyboard paramUPSaftyKeyboard)
  {
    keyboard = paramUPSaftyKeyboard;
  }

  @Override
  public final boolean handleMessage(Message msg)
  {
    boolean handled = true;
    switch (msg.what)
    {
    case 0:
      if (keyboard.showListener != null)
        keyboard.showListener.onShow();
      break;
    case 1:
      if (keyboard.hideListener != null)
        keyboard.hideListener.onHide();
      // Runs after the hide listener, even when none is set.
      UPSaftyKeyboard.access$11700(keyboard);
      break;
    case 2:
      // The editor index is stored only when a listener exists.
      if (keyboard.editorChangedListener != null)
      {
        // arg1 carries the index of the newly focused editor
        keyboard.editorIndex = msg.arg1;
        keyboard.editorChangedListener.onEditorChanged(keyboard.editorIndex);
      }
      break;
    // Returning false lets the Handler fall back to its own handleMessage.
    default:
      handled = false;
      break;
    }
    return handled;
  }
}
