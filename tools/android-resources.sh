#!/bin/sh
# Build step run by Maven (generate-sources): puts the aars' classes on the class path and makes R and the
# resource apk with Debian's aapt, then writes Robolectric's test_config.properties.
# Arguments: the files listing the compile-scope and the test-scope aars (dependency:build-classpath output).
set -e
cd "$(dirname "$0")/.."
root=$(pwd)
mkdir -p target/classes target/test-classes target/aars target/generated-sources/r
res="-S src/main/res"
pkgs=""
for aar in $(tr ':' ' ' < "$2"); do
  name=$(basename "$aar" .aar)
  dir=target/aars/$name
  if [ ! -d "$dir" ]; then mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"; fi
  if tr ':' '\n' < "$1" | grep -qx "$aar"; then out=target/classes; else out=target/test-classes; fi
  # -n keeps what is there: a stand-in in stubs/ compiled over a library class (MapView) stays on rebuilds
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do [ -f "$jar" ] && (cd $out && unzip -qn "$root/$jar"); done
  if [ "$out" = target/classes ]; then
    [ -d "$dir/res" ] && res="$res -S $dir/res"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && pkgs="$pkgs:$pkg"
  fi
done
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml $res \
  --extra-packages "${pkgs#:}" -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/resources.ap_
mkdir -p target/test-classes/com/android/tools
cat > target/test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/target/resources.ap_
android_custom_package=com.valvinia.eapp
END
