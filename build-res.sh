#!/bin/bash
# Called by exec-maven-plugin (generate-sources) after maven-dependency-plugin copied the AARs and the apklib.
set -euo pipefail
T=target; GEN=$T/generated-sources/r; AP=$T/resources.ap_; X=$T/aar-x
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$GEN" $X && mkdir -p "$GEN" $X $T/classes $T/test-classes/com/android/tools $T/native
res=(); pkgs=()
for a in $T/aar/*.aar; do
  d=$X/$(basename "$a" .aar); unzip -qo "$a" -d "$d"
  # AAR classes -> target/classes (first entry of both the compile and the test class path)
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  if [ -d "$d/res" ]; then
    # aapt (v1) does not know aapt2's <id name="x"/> shorthand
    sed -i 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' "$d"/res/values*/*.xml 2>/dev/null || true
    res+=(-S "$d/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  # every library with resources (non-empty R.txt) needs an R class, unless the app ships one (androidx.cardview)
  if [ -s "$d/R.txt" ] && [ ! -f "src/main/java/${pkg//.//}/R.java" ]; then pkgs+=("$pkg"); fi
done
# test-only AARs (androidx.test:monitor, espresso-idling-resource): classes -> target/test-classes
for a in $T/aar-test/*.aar; do
  [ -e "$a" ] && unzip -p "$a" classes.jar > $X/t.jar && unzip -qo $X/t.jar -d $T/test-classes
done
# PullToRefresh apklib: its sources (a source root of the build, less the WebView classes, which use the
# removed android.util.FloatMath) and its resources under its own package
rm -rf $T/ptr && unzip -qo $T/apklib/library-2.1.1.apklib -d $T/ptr
rm -f $T/ptr/src/com/handmark/pulltorefresh/library/*WebView*.java $T/ptr/src/com/handmark/pulltorefresh/library/extras/*WebView*.java
res+=(-S $T/ptr/res); pkgs+=(com.handmark.pulltorefresh.library)
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  "${assets[@]}" -I $FW -J "$GEN" -F $AP --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$AP
android_custom_package=com.calrera.funv
PROPS
# native stand-ins: build each stubs/native/*.c into target/native/lib<Name>.so (on -Djava.library.path)
JH=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
for c in stubs/native/*.c; do
  [ -f "$c" ] && gcc -shared -fPIC -I"$JH/include" -I"$JH/include/linux" -o $T/native/lib$(basename "$c" .c).so "$c"
done
