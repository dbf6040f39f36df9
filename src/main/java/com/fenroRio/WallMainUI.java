package com.fenroRio;

/**
 * @description 壁纸库主入口Acticity
 */
public class WallMainUI extends MainUI{

}
