#!/usr/bin/env bash
# Unpacks the AARs that build/prepare fetched into target/aars, compiles and links every resource with Debian's
# aapt2 against Debian's framework-res.apk (R classes for com.ixsavo and each library package, and the resource
# apk that Robolectric loads), and generates the protocol buffer classes with protoc (lite).
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
MANIFEST=${MANIFEST:-src/main/AndroidManifest.xml}
mkdir -p $T/aars $T/res $T/generated/r $T/generated/proto $T/generated/test-config/com/android/tools

packages=()
libzips=()
for aar in $T/aars/*.aar; do
  dir=${aar%.aar}
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    # aapt2 29 knows framework resources up to API 29 only: leave out folders qualified -v30 and above.
    if [ -d "$dir/res" ]; then
      find "$dir/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?' -exec rm -rf {} +
      # androidx.core declares android:lStar, unknown to API 29.
      find "$dir/res/values" -name '*.xml' -exec sed -i '/name="android:lStar"/d' {} + 2>/dev/null || true
    fi
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    zip=$T/res/$(basename "$dir").zip
    [ -f "$zip" ] && [ "$zip" -nt "$dir" ] || aapt2 compile --dir "$dir/res" -o "$zip"
    libzips+=(-R "$zip")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    packages+=("$pkg")
  fi
done

rm -f $T/res/app.zip
aapt2 compile --dir src/main/res -o $T/res/app.zip
extra=$(printf '%s\n' "${packages[@]}" iart.com.mymediation | sort -u | paste -sd: -)
rm -rf $T/generated/r/*
aapt2 link -I $FRAMEWORK --manifest "$MANIFEST" -A src/main/assets \
  "${libzips[@]}" $T/res/app.zip --auto-add-overlay --no-version-vectors \
  --warn-manifest-validation --extra-packages "$extra" --java $T/generated/r -o $T/app-resources.apk
# The lStar attribute dropped above still has its index field in the libraries' code.
find $T/generated/r -name R.java -exec grep -l 'ColorStateListItem_lStar' {} + | while read -r r; do
  v=$(sed -n 's/.*int ColorStateListItem_lStar=\([0-9]*\);.*/\1/p' "$r" | head -1)
  sed -i "0,/int ColorStateListItem_lStar=/s//int ColorStateListItem_android_lStar=$v;\n    public static final int ColorStateListItem_lStar=/" "$r"
done

cat > $T/generated/test-config/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$(realpath "$MANIFEST")
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/app-resources.apk
android_custom_package=com.ixsavo
PROPS

rm -rf $T/generated/proto/*
if ls src/main/proto/*.proto >/dev/null 2>&1; then
  protoc -I src/main/proto --java_out=lite:$T/generated/proto src/main/proto/*.proto
fi
