# Unpacks the AARs into target/classes, then aapt compiles all res into target/app.ap_ and the R classes for Robolectric.
set -e;cd target;rm -rf x r;mkdir -p r x/aar test-classes/com/android/tools
for a in aar/*;do unzip -qo $a -d x/$a;unzip -qo x/$a/classes.jar -d classes;done
sed -i 's/<id name/<item type="id" name/' x/aar/*/res/values*/*.xml
aapt p -fm --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $(printf ' -S %s' x/aar/*/res) -I /usr/share/android-framework-res/framework-res.apk -J r -F app.ap_ --extra-packages com.evraria.module_main:$(grep -ho 'package="[^"]*' x/aar/*/AndroidManifest.xml|cut -c10-|paste -sd:)
javac -d classes $(find r -name R.java)
echo android_resource_apk=target/app.ap_>test-classes/com/android/tools/test_config.properties
# Writes a view binding for each layout, as Android's build does: its id'd views, and inflate(inflater, parent?, attach?).
for f in ../src/main/res/layout/*.xml;do l=$(basename $f .xml);c=$(sed -r 's/(^|_)(.)/\U\2/g'<<<$l)Binding
case $l in *_main_*)p=com.evraria.module_main;;*)p=com.evraria.function_remove_watermark;;esac;d=generated-sources/bindings/${p//.//}/databinding;mkdir -p $d
awk -v p=$p -v c=$c -v l=$l '/^ *<[A-Za-z]/{t=substr($1,2);if(t!~/\./)t="android.widget." t}
/android:id=/{match($0,/id\/[a-z_]+/);i=substr($0,RSTART+3,RLENGTH-3);n=i;while(match(n,/_[a-z]/))n=substr(n,1,RSTART-1) toupper(substr(n,RSTART+1,1)) substr(n,RSTART+2)
v=v "    val " n ": " t " = rootView.findViewById(" p ".R.id." i ")\n"}
END{printf "package %s.databinding\n\nclass %s(private val rootView: android.view.View) : androidx.viewbinding.ViewBinding {\n%s    override fun getRoot() = rootView\n\n    companion object {\n        @JvmStatic\n        fun inflate(inflater: android.view.LayoutInflater, parent: android.view.ViewGroup? = null, attach: Boolean = false) =\n            %s(inflater.inflate(%s.R.layout.%s, parent, false).also { if (attach) parent?.addView(it) })\n    }\n}\n",p,c,v,c,p,l}' $f>$d/$c.kt;done
