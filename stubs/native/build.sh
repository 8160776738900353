#!/bin/bash
# Builds the native stand-ins of the device VM's libraries (one JNI library per folder
# here: stubs/native/<lib>/*.c -> OUT/lib<lib>.so). Usage: build.sh OUT
set -e
out=${1:-target/native}
here=$(cd "$(dirname "$0")" && pwd)
jdk=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p "$out"
for dir in "$here"/*/; do
  lib=$(basename "$dir")
  [ "$lib" = common ] && continue
  ls "$dir"*.c >/dev/null 2>&1 || continue
  gcc -shared -fPIC -O2 -std=gnu99 -I"$jdk/include" -I"$jdk/include/linux" -o "$out/lib$lib.so" "$dir"*.c
done
