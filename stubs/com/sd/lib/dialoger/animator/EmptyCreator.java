// Stand-in for com.sd.lib.dialoger.animator (EmptyCreator): no show or hide animation.
package com.sd.lib.dialoger.animator;

import com.sd.lib.dialoger.Dialoger;

public class EmptyCreator implements Dialoger.AnimatorCreator
{
}
