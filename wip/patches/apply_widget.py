# Adds ZLAndroidWidget's setters for the reader's controllers whose classes are built now.
# Run again as more of app.reader.menu comes off the exclude list.
import re, os
B='/work/main/001_app/src/main/java/'
pom=open('/work/main/pom.xml').read()
excl=set(re.findall(r'<exclude>(.*?)</exclude>',pom))
p=B+'org/velnonor/zlibrary/ui/android/view/ZLAndroidWidget.java'
s=open(p).read()
items=[('app.reader.menu.ErrorPageView','failedRetryController','setFailedRetryController',False,'Shown over the page when its chapter cannot be loaded.'),
       ('app.reader.menu.MenuController','menuController','setMenuController',False,'The reader\'s menu, which the middle of the page opens.'),
       ('app.reader.menu.PaymentPanel','payPreviewController','setPayPreviewController',True,'Shown over a page that must be paid for.'),
       ('app.reader.menu.LoadingView','loadingController','setLoadingController',False,'Shown while the chapter shown is loading.')]
for cls,field,setter,getter,doc in items:
    path=cls.replace('.','/')+'.java'
    simple=cls.split('.')[-1]
    if path in excl or not os.path.exists(B+path) or setter in s:
        continue
    s=s.replace('import app.reader.menu.AnimatedOverlay;\n','import app.reader.menu.AnimatedOverlay;\nimport %s;\n'%cls)
    s=s.replace('    private AnimatedOverlay lastViewController;\n','    private AnimatedOverlay lastViewController;\n    /**\n     * %s\n     */\n    private %s %s;\n'%(doc,simple,field))
    m='\n    public void %s(%s %s) {\n        this.%s = %s;\n    }\n'%(setter,simple,field,field,field)
    if getter:
        m+='\n    public %s get%s() {\n        return %s;\n    }\n'%(simple,field[0].upper()+field[1:],field)
    s=s.replace('\n    public void setLastViewController(',m+'\n    public void setLastViewController(')
    print('added',setter)
s=re.sub(r'(import app\.reader\.menu\.[A-Za-z]+;\n)+',lambda mm:''.join(sorted(set(mm.group(0).splitlines(True)))),s)
open(p,'w').write(s)
