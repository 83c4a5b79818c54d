// Stand-in for the Gensee SDK's OnTaskRet: result of an asynchronous player or site task.
package com.gensee.taskret;

public interface OnTaskRet {
    void onTaskRet(boolean ret, int id, String desc);
}
