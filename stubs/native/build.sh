#!/bin/bash
# Builds the native stand-ins of the device VM's libraries (one JNI library per folder
# here: stubs/native/<lib>/*.c -> OUT/lib<lib>.so). A folder with a file named pkg-config
# links the pkg-config module named in it, and is skipped when that module is not installed.
# Usage: build.sh OUT
set -e
out=${1:-target/native}
here=$(cd "$(dirname "$0")" && pwd)
jdk=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p "$out"
for dir in "$here"/*/; do
  lib=$(basename "$dir")
  [ "$lib" = common ] && continue
  ls "$dir"*.c >/dev/null 2>&1 || continue
  extra=""
  if [ -f "$dir/pkg-config" ]; then
    module=$(cat "$dir/pkg-config")
    if ! extra=$(pkg-config --cflags --libs "$module" 2>/dev/null); then
      echo "build.sh: $module not installed, $lib skipped" >&2
      continue
    fi
  fi
  gcc -shared -fPIC -O2 -std=gnu99 -I"$jdk/include" -I"$jdk/include/linux" -o "$out/lib$lib.so" "$dir"*.c $extra
done
