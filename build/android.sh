#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs and the apklib that
# maven-dependency-plugin copied to target/deps, puts their classes where javac and the tests
# find them, and makes R and the resource APK with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/libs $T/generated-sources/r
mkdir -p $T/libs $T/classes $T/test-classes $T/generated-sources/r

res_args=(-S src/main/res)
packages=(com.eltalin.ezhaowops)
unpack() { # $1: archive, $2: folder for its classes
  local dir=$T/libs/${1#$T/deps/*/}
  case $1 in *.apklib) dir=$T/libs/pulltorefresh ;; esac
  mkdir -p "$dir" && unzip -qo "$1" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
}
while IFS= read -r f; do unpack "$f" $T/classes; done < <(find $T/deps/main -name '*.aar' -o -name '*.apklib' | sort)
while IFS= read -r f; do unpack "$f" $T/test-classes; done < <(find $T/deps/test -name '*.aar' | sort)

# android.util.FloatMath is gone from the SDK: leave out the parts of the library that need it.
rm -rf $T/libs/pulltorefresh/src/com/handmark/pulltorefresh/library/extras
rm -f $T/libs/pulltorefresh/src/com/handmark/pulltorefresh/library/PullToRefreshWebView*.java

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" \
  -I $FRAMEWORK --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J $T/generated-sources/r -F $T/resources.ap_

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
EOF
