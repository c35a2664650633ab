package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainScreen extends Widget implements EventListener
{
  /**
   * These values pass through the switch in onItemSelected() and are handled after it.
   */
  private static byte settingsOption = 6;
  private static byte helpOption = 7;
  private static byte titleOption = 8;

  private GameCanvas navigator;
  private GameCanvas2 game;
  private MenuScreen mainMenu;
  private HeroInfoPanel heroScreen;
  private ItemMenu itemScreen;
  private EquipmentPanel mountScreen;
  private EvolvePanel evolveScreen;
  private TaskListPanel taskScreen;
  private Image menuBackground;
  private Image[] selectorImages;
  private int menuX;
  private int menuY;
  private String[] optionLabels = new String[] { "游戏存档", "游戏加载" };
  private String progressTitle = "故事进度";

  /**
   * Only two selector images are loaded, so selectorImages[2] stays null. Both images and the
   * background are taken before Animation.releaseAll(). The menu is centred by subtracting before
   * shifting: a 240-pixel screen with a 200-pixel background gives menuX 20. menuY is raised 12
   * pixels above centre.
   */
  public MainScreen(GameCanvas2 game, GameCanvas navigator)
  {
    this.navigator = navigator;
    this.game = game;
    setSize(MenuScreen.designWidth, MenuScreen.designHeight);
    Animation.load("menu", null, false, (byte)0);

    selectorImages = new Image[3];
    menuBackground = Animation.find("menubg", false).getImage();
    selectorImages[0] = Animation.find("selector0", false).getImage();
    selectorImages[1] = Animation.find("selector1", false).getImage();
    Animation.releaseAll();

    menuX = (GameCanvas2.screenWidth - menuBackground.getWidth() >> 1);
    menuY = (GameCanvas2.screenHeight - menuBackground.getHeight() >> 1) - 12;
  }

  /**
   * The menu is built once and reused, but it is pushed again on every call. Its position matches
   * where onPaint() draws the selector image.
   */
  final void showMainMenu()
  {
    if (mainMenu == null) {
      String[] menuItems = { "物  品", "角  色", "坐  骑", "进  化", "进  度", "任  务", "选  项", "帮  助", "返回主菜单" };
      


      // Values 0 to 5 pick a case in onItemSelected(). The last three match the static option
      // bytes.
      byte[] menuValues = { 0, 1, 2, 3, 4, 5, settingsOption, 
        helpOption, titleOption };



      mainMenu = new MenuScreen(0, 0, selectorImages[0].getWidth(), selectorImages[0].getHeight() * menuValues.length, null, menuItems, menuValues, navigator, true, selectorImages, null, this);
      
      mainMenu.setListener(this);
      mainMenu.setPosition(menuX + 16, menuY + 60);
      mainMenu.setSoftKeys((byte)0, (byte)1);

      markDirty(true);
    }
    navigator.pushWidget(mainMenu);
  }

  public final void onItemSelected(Widget screen)
  {
    if (screen == mainMenu) {
      // Values 0 to 5 are handled by this switch. All values then reach the checks below, but only
      // 6, 7 and 8 match them.
      switch (mainMenu.getSelectedValue()) {
      case 0:
        itemScreen = new ItemMenu(game, navigator, width, height);
        itemScreen.setListener(this);
        itemScreen.setSoftKeys((byte)0, (byte)1);
        navigator.pushWidget(itemScreen);
        break;
      // The navigator's menu is hidden before the hero panel is built. The current top widget
      // takes the navigator's mode before the new panel is pushed.
      case 1:
        navigator.hideMenu();
        heroScreen = new HeroInfoPanel(game, navigator, width, height);
        heroScreen.setListener(this);
        heroScreen.setSoftKeys((byte)-1, (byte)1);
        navigator.currentScreen().setMode(navigator.getMode());
        navigator.pushWidget(heroScreen);
        break;
      case 2:
        mountScreen = new EquipmentPanel(game, navigator, width, height);
        mountScreen.setListener(this);
        mountScreen.setSoftKeys((byte)0, (byte)1);
        navigator.pushWidget(mountScreen);
        break;
      case 3:
        evolveScreen = new EvolvePanel(game, navigator, width, height);
        evolveScreen.setListener(this);
        evolveScreen.setSoftKeys((byte)0, (byte)1);
        navigator.currentScreen().setMode(navigator.getMode());
        navigator.pushWidget(evolveScreen);
        break;
      case 4:
        byte[] optionValues = { 0, 1 };
        MenuScreen dialog = new MenuScreen(MenuScreen.designWidth, optionLabels.length + 1, progressTitle, optionLabels, null, optionValues, navigator, game, null);
        



        dialog.setSoftKeys((byte)0, (byte)1);
        // runMenu returns the chosen value: 0 saves, 1 loads, and any other value does nothing.
        byte choice = MenuScreen.runMenu(true, dialog, navigator);
        if (choice == 0) {
          game.saveGame();
        }
        else if (choice == 1)
        {
          game.loadGame();
        }

        break;
      case 5:
        taskScreen = new TaskListPanel(game, navigator, width, height);
        taskScreen.setListener(this);
        taskScreen.setSoftKeys((byte)0, (byte)1);
        navigator.currentScreen().setMode(navigator.getMode());
        navigator.pushWidget(taskScreen);
      }if (mainMenu != null) {
        if (mainMenu.getSelectedValue() == settingsOption) {
          game.openOptions();
          return;
        }
        // Help pops two widgets and refreshes the navigator before it shows the intro text and
        // opens screen 46.
        if (mainMenu.getSelectedValue() == helpOption) {
          navigator.popWidget();
          navigator.popWidget();
          navigator.refresh();
          navigator.showText(MenuScreen2.introText, 60L);
          game.openScreen((byte)46);
          return;
        }
        if (mainMenu.getSelectedValue() == titleOption)
        {
          game.openScreen((byte)7);
          return;
        }
      }
    }
    else if (screen == itemScreen) {
      itemScreen.useSelectedItem();
    }
    else if (screen == heroScreen) {
      heroScreen.onEquipSelected();
    }
    else if (screen == mountScreen) {
      mountScreen.onConfirm();
    }
    else if (screen == evolveScreen) {
      // Nothing happens while focusMode is 0. currentCreature is taken from equipment slot 5 of
      // the selected character. Crafting is tried when that slot is empty or holds another type
      // and none of the selected type is in inventory.
      EvolvePanel evolveScreen = this.evolveScreen;
      if (evolveScreen.focusMode != 0) {
        evolveScreen.currentCreature = evolveScreen.game.getEquipment(evolveScreen.game.characters[evolveScreen.selectedIndex].characterId, 5);
        if (((evolveScreen.currentCreature == null) || (evolveScreen.currentCreature.typeId != evolveScreen.selectedCreature.typeId)) && 
          (evolveScreen.game.inventory[evolveScreen.selectedCreature.typeId] <= 0))
        {
          // With selectedLevel L, crafting needs inventory[91 + L] >= 2 + L, inventory[90] >= 1,
          // inventory[89] >= 10 + 5L and inventory[0] >= 1000 + 1000L. For L = 1 that is 3, 1, 15
          // and 2000.
          if ((evolveScreen.game.inventory[(91 + evolveScreen.selectedLevel)] >= 2 + evolveScreen.selectedLevel) && (evolveScreen.game.inventory[90] > 0) && 
            (evolveScreen.game.inventory[89] >= 10 + 5 * evolveScreen.selectedLevel) && (evolveScreen.game.inventory[0] >= 1000 + evolveScreen.selectedLevel * 1000))
          {







            String message = "是否要打造【" + evolveScreen.selectedCreature.name + "】形态？" + "打造材料将被消耗掉。" + "请按左功能键确定继续，按右功能键返回。";
            








            // True means confirm. The right soft key gives false, which returns without spending
            // anything.
            if (Dialog.show(message, 5, (byte)0, (byte)1, (byte)0, evolveScreen.canvas, true, MenuScreen.designWidth, MenuScreen.designHeight)) {
              // Exactly the amounts checked above are deducted, so none of these counts drops
              // below zero. The form is then unlocked and applied to the selected character.
              evolveScreen.game.inventory[(91 + evolveScreen.selectedLevel)] -= (2 + evolveScreen.selectedLevel);
              evolveScreen.game.inventory[90] -= 1;
              evolveScreen.game.inventory[89] -= (10 + 5 * evolveScreen.selectedLevel);
              evolveScreen.game.inventory[0] -= (1000 + evolveScreen.selectedLevel * 1000);
              evolveScreen.game.unlockForm(evolveScreen.selectedCreature.typeId, (byte)1);
              evolveScreen.game.changeForm(evolveScreen.game.characters[evolveScreen.selectedIndex].characterId, evolveScreen.selectedCreature.typeId);
              





              message = "恭喜您，成功打造出  【" + evolveScreen.selectedCreature.name + "】 形态！并且可以随时转换已有形态！";
              Dialog.show(message, 3, (byte)0, (byte)1, (byte)0, evolveScreen.canvas, true, MenuScreen.designWidth, MenuScreen.designHeight);
              evolveScreen.showCreatureInfo(evolveScreen.selectedLevel);
              // For each of the selected character's eight sprite ids, 100 + characterId * 8 + i,
              // the sprite is reloaded only if it matches currentCreature. For example,
              // characterId 2 with typeId 117 reloads /sprite/l117.bin into slot 1.
              for (int i = 0; i < 8; i++)
              {
                if ((evolveScreen.currentCreature == null) || 
                  (evolveScreen.currentCreature.typeId != 100 + (evolveScreen.game.characters[evolveScreen.selectedIndex].characterId << 3) + i))
                  continue;
                evolveScreen.sprites[evolveScreen.selectedIndex][i] = GameCanvas.loadImage(new StringBuffer().append("/sprite/l").append(100 + (evolveScreen.game.characters[evolveScreen.selectedIndex].characterId << 3) + i).append(".bin").toString());
              }



              return;
            }
            return;
          }
          String message = "对不起，打造【" + evolveScreen.selectedCreature.name + "】 形态的条件不足，暂时不能进化，请再努力满足进化条件！";
          Dialog.show(message, 3, (byte)0, (byte)1, (byte)0, evolveScreen.canvas, true, MenuScreen.designWidth, MenuScreen.designHeight);
          
          return;
        }
        // An owned form, with a count above zero, is switched to at no cost. If the selected form
        // is already current but not owned, neither branch runs.
        if (evolveScreen.game.inventory[evolveScreen.selectedCreature.typeId] > 0) {
          evolveScreen.game.changeForm(evolveScreen.game.characters[evolveScreen.selectedIndex].characterId, evolveScreen.selectedCreature.typeId);
          String message = "恭喜您，成功转换  【" + evolveScreen.selectedCreature.name + "】 形态！";
          Dialog.show(message, 3, (byte)0, (byte)1, (byte)0, evolveScreen.canvas, true, MenuScreen.designWidth, MenuScreen.designHeight);
          
          evolveScreen.showCreatureInfo(evolveScreen.selectedLevel);
          return;
        }
      }
    } else if (screen == taskScreen) {
      // Confirming the task panel closes it the same way onCancel() does.
      taskScreen = null;
      navigator.popWidget();
    }
  }

  public final void onCancel(Widget screen)
  {
    // Cancelling the main menu pops it and tells the game, which receives this screen.
    if (screen == mainMenu)
    {
      navigator.popWidget();
      game.onCancel(this);
    }
    else if (screen == heroScreen) {
      heroScreen = null;
      navigator.popWidget();
    }
    else if (screen == itemScreen) {
      itemScreen = null;
      navigator.popWidget();
    }
    else if (screen == mountScreen) {
      mountScreen = null;
      navigator.popWidget();
    }
    else if (screen == evolveScreen) {
      evolveScreen = null;
      navigator.popWidget();
    }
    else if (screen == taskScreen) {
      taskScreen = null;
      navigator.popWidget();
    }
  }

  /**
   * A dismiss is handled exactly like a selection.
   */
  public final void onDismiss(Widget screen)
  {
    onItemSelected(screen);
  }

  /**
   * Clears every panel, image and label reference held by this screen.
   */
  public final void release()
  {
    mainMenu = null;
    heroScreen = null;
    itemScreen = null;
    mountScreen = null;
    evolveScreen = null;
    taskScreen = null;
    selectorImages = null;
    menuBackground = null;
    optionLabels[0] = null;
    optionLabels[1] = null;
    optionLabels = null;
    progressTitle = null;
  }

  public final void onKey(int c)
  {
  }

  public final boolean onPointer(int x, int y)
  {
    return false;
  }

  public final void onPaint(Graphics g)
  {
    game.render(g);
    if (mainMenu != null) {
      // An anchor of 20 is Graphics.TOP | LEFT. The clip is reset to the full screen after the
      // menu art is drawn.
      g.drawImage(menuBackground, menuX, menuY, 20);
      g.drawImage(selectorImages[0], menuX + 16, menuY + 60, 20);
      g.setClip(0, 0, GameCanvas2.screenWidth, GameCanvas2.screenHeight);
    }
  }
}
