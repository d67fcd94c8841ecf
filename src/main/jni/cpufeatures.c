/*
 * StartActivity.getCPUFeatures(): the CPU's family and its features, as /proc/cpuinfo reports
 * them ("cpu family" and "flags" on x86, "CPU architecture" and "Features" on Arm).
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static void value_of(const char *line, const char *key, char *out, size_t size)
{
    const char *colon = strchr(line, ':');
    if (*out || !colon || strncmp(line, key, strlen(key)) != 0)
        return;
    snprintf(out, size, "%s", colon + 1 + (colon[1] == ' '));
    out[strcspn(out, "\n")] = '\0';
}

JNIEXPORT jstring JNICALL
Java_com_rallavel_StartActivity_getCPUFeatures(JNIEnv *env, jobject thiz)
{
    char line[4096], family[64] = "", features[4096] = "", result[4200];
    FILE *cpuinfo = fopen("/proc/cpuinfo", "r");
    while (cpuinfo && fgets(line, sizeof line, cpuinfo)) {
        value_of(line, "cpu family", family, sizeof family);
        value_of(line, "CPU architecture", family, sizeof family);
        value_of(line, "flags", features, sizeof features);
        value_of(line, "Features", features, sizeof features);
    }
    if (cpuinfo)
        fclose(cpuinfo);
    snprintf(result, sizeof result, "%s %s", family, features);
    return (*env)->NewStringUTF(env, result);
}
