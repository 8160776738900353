/* Stand-in for the smart-linker profiler library (slprof): the user event native of
   com.ibm.ive.slprofiler.runtime.TargetProfiling (see ../common/userevents.h). */
#include "../common/userevents.h"

JNIEXPORT void JNICALL Java_com_ibm_ive_slprofiler_runtime_TargetProfiling_profUserEvent(JNIEnv *env, jclass c, jint event) {
    record_user_event(env, event);
}
