#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar (and target/test-aar), puts their classes on the
# class path and links the app's and the AARs' resources with Debian's aapt (see README).
set -euo pipefail
framework=$1
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-aar-classes $t/generated-sources/r $t/aar-x $t/aar-ids/values

unpack_classes() { # $1 extracted AAR dir, $2 class output dir
  for jar in "$1"/classes.jar "$1"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$2" && jar xf "$OLDPWD/$jar")
  done
  rm -rf "$2/META-INF" "$2/module-info.class"
}

for aar in $t/aar/*.aar $t/test-aar/*.aar; do
  [ -f "$aar" ] || continue
  case "$aar" in $t/test-aar/*) [ -f $t/aar/$(basename "$aar") ] && continue ;; esac
  name=$(basename "$aar" .aar); dir=$t/aar-x/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && (cd "$dir" && jar xf "../../../$aar")
    # aapt 1 reads neither <id name="x"/> nor a format on a redeclared android: attribute.
    [ -d "$dir/res" ] && find "$dir/res" -path '*/values*' -name '*.xml' | xargs -r sed -i -E \
      -e 's/<id name="([^"]*)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g' \
      -e '/<attr [^>]*name="android:/ s/ format="[^"]*"//'
  fi
  case "$aar" in $t/test-aar/*) unpack_classes "$dir" $t/test-aar-classes ;; *) unpack_classes "$dir" $t/classes ;; esac
done

res=() pkgs=()
for dir in $t/aar-x/*/; do
  [ -f $t/aar/$(basename "$dir").aar ] || continue
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
# Layouts in the AARs use @id/x before @+id/x: declare them all up front.
{ echo '<resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_]+' $t/aar-x/*/res 2>/dev/null | sort -u | sed -E 's#@\+id/(.*)#  <item type="id" name="\1"/>#'
  echo '</resources>'; } > $t/aar-ids/values/ids.xml

aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -S $t/aar-ids -I "$framework" -J $t/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" --output-text-symbols $t -F $t/resources.ap_
# The committed R.java keeps the app's own numbers.
rm -f $t/generated-sources/r/com/zentezo/partner/R.java
